/*
 * Parses a reply whose "list" array holds program objects into OttUserProgramsResult.ProgramInfo
 * entries, then exposes them by count and index. Each array element is read key by key into
 * locals, turned into one ProgramInfo and appended, so the list keeps the array's order.
 */
package com.velrerel.wanba.ott.api.impl;

import android.util.JsonReader;

import com.velrerel.wanba.ott.api.OttResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OttAlreadyPayFavoriteResult extends OttResponse.OttResult {

    /**
     * Stays null until a "list" key is read; programCount and programAt both treat null as an
     * empty result.
     */
    private List<OttUserProgramsResult.ProgramInfo> mPrograms = null;

    @Override
    protected boolean onResolveResultData(JsonReader reader) throws IOException {

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("list")) {
                reader.beginArray();
                // A new list replaces any earlier one, so if "list" appears twice only the entries
                // of the last array remain.
                mPrograms = new ArrayList<OttUserProgramsResult.ProgramInfo>();
                while (reader.hasNext()) {
                    // These locals are reset for each element so no value carries over from the
                    // previous program; a missing string key leaves null.
                    String token = null;
                    String title = null;
                    String media = null;
                    String contentCode = null;
                    String categoryCode = null;
                    int rating = 0;
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String key = reader.nextName();
                        if (key.equals("token")) {
                            token = reader.nextString();
                        } else if (key.equals("title")) {
                            title = reader.nextString();
                        } else if (key.equals("media")) {
                            media = reader.nextString();
                        } else if (key.equals("contentCode")) {
                            contentCode = reader.nextString();
                        } else if (key.equals("categoryCode")) {
                            categoryCode = reader.nextString();
                        } else if (key.equals("rating")) {
                            // The "rating" value fills the rating argument, which stays 0 when the
                            // key is absent.
                            rating = reader.nextInt();
                        } else {
                            reader.skipValue();
                        }
                    }
                    // The three true flags are the same for every entry of this reply, whatever
                    // the JSON holds, because no key feeds them.
                    OttUserProgramsResult.ProgramInfo p = new OttUserProgramsResult.ProgramInfo(token, title, media,
                            contentCode, categoryCode, true, rating, true, true);
                    mPrograms.add(p);
                    reader.endObject();
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return true;
    }

    /**
     * Gives 0 before parsing, when the reply has no "list" key, and when the array is empty.
     */
    public int programCount() {
        return mPrograms != null ? mPrograms.size() : 0;
    }

    /**
     * Returns null only when no list was parsed; with a list, an index outside 0 to programCount()
     * - 1 throws from List.get.
     */
    public OttUserProgramsResult.ProgramInfo programAt(int position) {
        return mPrograms != null ? mPrograms.get(position) : null;
    }
}
