/*
 * Turns the result object of a response into a list of program records and serves them by count
 * and index. onResolveResultData reads the "list" array, builds one immutable ProgramInfo for each
 * element and keeps them in mPrograms. programCount and programAt depend on that parse having run
 * first.
 */
package com.velrerel.wanba.ott.api.impl;

import android.util.JsonReader;

import com.velrerel.wanba.ott.api.OttResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OttUserProgramsResult extends OttResponse.OttResult {
    /**
     * Holds one parsed program. A key absent from the element leaves its field at null, false or
     * 0.
     */
    public static class ProgramInfo {
        public final String token;

        public final String title;

        public final String media;

        public final String contentCode;

        public final String categoryCode;

        public final boolean isCollect;

        public final int rating;

        public final boolean isUnlock;
        
        public final boolean isPay;

        public ProgramInfo(String token, String title, String media,
                String contentCode, String categoryCode, boolean isCollect,
                int rating, boolean isUnlock,boolean isPay) {
            this.token = token;
            this.title = title;
            this.media = media;
            this.contentCode = contentCode;
            this.categoryCode = categoryCode;
            this.isCollect = isCollect;
            this.rating = rating;
            this.isUnlock = isUnlock;
            this.isPay = isPay;
        }

    }

    /**
     * null until a "list" key is read. A repeated key creates a new list, so only the last array
     * survives.
     */
    private List<ProgramInfo> mPrograms = null;

    @Override
    protected boolean onResolveResultData(JsonReader reader)
            throws IOException {
        // Throws unless the result data starts with a JSON object.
        reader.beginObject();
        while (reader.hasNext()) {
            String keyNameString = reader.nextName();
            if (keyNameString.equals("list")) {
                reader.beginArray();
                mPrograms = new ArrayList<ProgramInfo>();
                while (reader.hasNext()) {
                    reader.beginObject();
                    // These locals are declared inside the loop, so every element starts from the
                    // same defaults.
                    String token = null;
                    String title = null;
                    String media = null;
                    String contentCode = null;
                    String categoryCode = null;
                    boolean isCollect = false;
                    int rating = 0;
                    boolean isUnlock = false;
                    boolean isPay = false;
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
                        } else if (key.equals("isCollect")) {
                            // Only a JSON true or false is accepted here; any other token makes
                            // nextBoolean throw.
                            isCollect = reader.nextBoolean();
                        } else if (key.equals("rating")) {
                            // Throws NumberFormatException if the value is not an exact int.
                            rating = reader.nextInt();
                        } else if (key.equals("isUnlock")) {
                            isUnlock = reader.nextBoolean();
                        } else if(key.equals("isPay")){
                        	isPay =reader.nextBoolean();
                        }else {
                            // Unknown keys are skipped whole, so the reader stays aligned on the
                            // next name.
                            reader.skipValue();
                        }
                    }
                    // The record is built once every key of the element is read, and endObject
                    // then closes it. For example, {"title":"x","isPay":true} gives title x and
                    // isPay true, with rating 0 and the other strings null.
                    mPrograms.add(new ProgramInfo(token, title, media,
                            contentCode, categoryCode, isCollect, rating,
                            isUnlock,isPay));
                    reader.endObject();
                }
                reader.endArray();
            } else {
                // Any top-level key other than list is skipped.
                reader.skipValue();
            }
        }
        reader.endObject();
        return true;
    }

    /**
     * Returns 0 when nothing was parsed as well as for an empty array.
     */
    public int programCount() {
        return mPrograms != null ? mPrograms.size() : 0;
    }

    public ProgramInfo programAt(int index) {
        // Returns null before a list exists; an out-of-range index makes List.get throw
        // IndexOutOfBoundsException.
        return mPrograms != null ? mPrograms.get(index) : null;
    }
}
