/*
 * Holds the reply to the activity query. resolveResultData reads one JSON object and copies five
 * known keys into fields, which the getters then return. A key missing from the reply leaves its
 * field at the default of false or null.
 */
package com.velrerel.wanba.ott.api.impl;

import android.util.JsonReader;

import com.velrerel.wanba.ott.api.OttResponse;

import java.io.IOException;

public class OttActivityGetResult extends OttResponse.OttResult
{

    private boolean mHasActivity = false;
    private String mActivityName = null;
    private String mActivityUrl = null;
    private String mActivityImageUrl = null;
    private String mPhotoFrame = null;

    public boolean hasActivity()
    {
        return mHasActivity;
    }

    public String getActivityName()
    {
        return mActivityName;
    }

    public String getActivityUrl()
    {
        return mActivityUrl;
    }

    public String getActivityImageUrl()
    {
        return mActivityImageUrl;
    }

    public String getPhotoFrame()
    {
        return mPhotoFrame;
    }

    @Override
    protected boolean resolveResultData(JsonReader reader) throws IOException
    {
        reader.beginObject();
        while (reader.hasNext())
        {
            String name = reader.nextName();
            // Keys must match exactly, case included, so a key spelled "photoFrame" does not fill
            // mPhotoFrame and is skipped instead.
            if (name.equals("isActivity"))
            {
                mHasActivity = reader.nextBoolean();
            }
            else if (name.equals("activityName"))
            {
                mActivityName = reader.nextString();
            }
            else if (name.equals("activityUrl"))
            {
                mActivityUrl = reader.nextString();
            }
            else if (name.equals("activityImg"))
            {
                mActivityImageUrl = reader.nextString();
            }
            else if (name.equals("photoframe"))
            {
                mPhotoFrame = reader.nextString();
            }
            else
            {
                // skipValue consumes a whole value, nested or not, so the loop stays aligned on
                // the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Returns true for any object that parses; a parse failure is thrown as an exception and
        // never turns into false.
        return true;
    }
}
