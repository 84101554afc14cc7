/*
 * Parses the result data of a response into program records and exposes them by count and index.
 * onResolveResultData walks one JSON object and turns each element of its "list" array into an
 * immutable ProgramInfo stored in mPrograms. programCount and programAt only read that list, so
 * they report no programs until parsing has run.
 */
package com.velrerel.wanba.ott.api.impl;

import android.util.JsonReader;

import com.velrerel.wanba.ott.api.OttResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OttUserProgramsPayResult extends OttResponse.OttResult {
    /**
     * One element of the list array. Any key missing from that element keeps the default set
     * before its keys are read: null for the strings, false for the flags and 0 for rating.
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
     * Stays null until a "list" key is parsed. If that key appears twice, the later array replaces
     * the earlier list.
     */
    private List<ProgramInfo> mPrograms = null;

    @Override
    protected boolean onResolveResultData(JsonReader reader)
            throws IOException {
        // beginObject throws if the result data is not a JSON object, which ends the whole parse.
        reader.beginObject();
        while (reader.hasNext()) {
            String keyNameString = reader.nextName();
            if (keyNameString.equals("list")) {
                reader.beginArray();
                mPrograms = new ArrayList<ProgramInfo>();
                while (reader.hasNext()) {
                    reader.beginObject();
                    // These defaults are reset for every element, so no value carries over from
                    // one program to the next.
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
                            // nextBoolean needs a literal true or false; a string such as "true"
                            // makes it throw.
                            isCollect = reader.nextBoolean();
                        } else if (key.equals("rating")) {
                            // nextInt throws NumberFormatException if the value cannot be held
                            // exactly as an int, e.g. 3.5.
                            rating = reader.nextInt();
                        } else if (key.equals("isUnlock")) {
                            isUnlock = reader.nextBoolean();
                        } else if(key.equals("isPay")){
                        	isPay =reader.nextBoolean();
                        }else {
                            // skipValue consumes the whole value, nested objects and arrays
                            // included, so the reader lands on the next name.
                            reader.skipValue();
                        }
                    }
                    // The program is added only after all its keys are consumed, and endObject
                    // then closes the element. For example, {"token":"a","rating":3} yields token
                    // a and rating 3, with the other strings null and the flags false.
                    mPrograms.add(new ProgramInfo(token, title, media,
                            contentCode, categoryCode, isCollect, rating,
                            isUnlock,isPay));
                    reader.endObject();
                }
                reader.endArray();
            } else {
                // Top-level keys other than list are ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        // true whenever the walk reaches the closing brace without throwing.
        return true;
    }

    public int programCount() {
        // Gives 0 both when no list was parsed and when the list was empty.
        return mPrograms != null ? mPrograms.size() : 0;
    }

    public ProgramInfo programAt(int index) {
        // Returns null if no list was parsed; otherwise an index outside 0 to programCount() - 1
        // makes List.get throw IndexOutOfBoundsException.
        return mPrograms != null ? mPrograms.get(index) : null;
    }
}
