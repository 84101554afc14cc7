/*
 * Holds the shared catalog state as static fields: two program arrays looked up by token, and a
 * user star count whose changes go to one bound listener. All lookups scan the arrays from the
 * start and treat a null array as empty, so callers never need to check for null before asking.
 * The copy getters turn an array into a new ArrayList, which PlayUtils then puts into an Intent to
 * start a playback or list activity.
 */
package com.velrerel.wanba.ott.util;

import android.app.Activity;
import android.content.Intent;

import com.velrerel.wanba.ott.activity.NewsongActivity;
import com.velrerel.wanba.ott.activity.ShowBofangActivity;
import com.velrerel.wanba.ott.data.Program;

import java.util.ArrayList;
import java.util.Collections;

public class DataModelNew {

    /**
     * Null means no list is loaded; every reader below treats it as length 0. Each entry's token
     * must be non-null, because the lookups call token.equals on it.
     */
    public static Program[] mLockPrograms = null;
    public static Program[] mPayPrograms = null;
    /**
     * Kept at zero or above by setUserStarCount, which clamps negative input.
     */
    public static int mUserStarCount = 0;

    /**
     * Only one listener can be bound at a time; bind overwrites and unbind clears it whoever bound
     * it.
     */
    public static DataModelDelegate mDelegate = null;

    /*
    *	return type:	int
    *	functionname:	getUserStarCount
    *	description:	获取用户星币数量
    */
    public static int getUserStarCount() {
        return mUserStarCount;
    }

    /*
    *	return type:	void
    *	functionname:	setUserStarCount
    *	description:	设置用户星币数量
    *	parameter:		count	表示用户星币数量
    */
    public static void setUserStarCount( int count ) {
        // The change test uses the raw argument before clamping: with a current value of 0, a
        // count of -5 passes the test, is stored, clamped back to 0, and the delegate is still
        // notified although the value did not change.
        if ( mUserStarCount != count ) {
            mUserStarCount = count;
            if ( mUserStarCount < 0 ) mUserStarCount = 0;

            // The listener runs synchronously on the caller's thread, after the new value is
            // stored, so it can read it through getUserStarCount.
            if ( mDelegate != null ) {
                mDelegate.updateUserStarCount();
            }
        }
    }

    /*
    *	return type:	boolean
    *	functionname:	isPayProgram
    *	description:	指定节目的token是否是在付费节目列表中，是：返回true，否：返回false
    *	parameter:		token  节目token
    */
    public static boolean isPayProgram( String token ) {
        boolean res = false;
        int count = 0;
        if ( mPayPrograms != null ) count = mPayPrograms.length;
        for ( int index = 0; index < count; index ++ ) {
            // A null argument never matches, since String.equals(null) returns false. The break
            // returns on the first match, so a duplicate token later in the array is never
            // reached.
            if ( mPayPrograms[index].token.equals( token ) ) {
                res = true;
                break;
            }
        }
        return res;
    }

    /*
    *	return type:	int
    *	functionname:	findIndexOfLockPrograms
    *	description:	指定token节目在免费（需解锁）列表中的索引，当指定节目在免费列表中时，返回索引号，否则返回-1.
    *	parameter:		token	要查询的节目token
    */
    public static int findIndexOfLockPrograms( String token ) {
        int res = -1;
        int count = 0;
        if ( mLockPrograms != null ) count = mLockPrograms.length;
        for ( int index = 0; index < count; index ++ ) {
            if ( mLockPrograms[index].token.equals( token ) ) {
                // Returns the index of the first match; -1 for no match, a null array or an empty
                // array.
                res = index;
                break;
            }
        }
        return res;
    }

    /*
    *	return type:	int
    *	functionname:	findIndexOfPayPrograms
    *	description:	指定token节目在付费列表中的索引，当指定节目在付费列表中时，返回索引号，否则返回-1.
    *	parameter:		token	要查询的节目token
    */
    public static int findIndexOfPayPrograms( String token ) {
        int res = -1;
        int count = 0;
        if ( mPayPrograms != null ) count = mPayPrograms.length;
        for ( int index = 0; index < count; index ++ ) {
            if ( mPayPrograms[index].token.equals( token ) ) {
                res = index;
                break;
            }
        }
        return res;
    }

    /*
    *	return type:	Program
    *	functionname:	getProgramByToken
    *	description:	根据指定节目的token，从数据模型中获取对应的节目信息对象。若没有找到，返回null
    *	parameter:		token	节目token
    */
    public static Program getProgramByToken( String token ) {
        Program res = null;
        int count = 0;

        // The lock list is searched first, so a token present in both arrays resolves to its lock
        // entry and the pay list is only scanned when nothing was found.
        if ( mLockPrograms != null ) count = mLockPrograms.length;
        for ( int index = 0; index < count; index ++ ) {
            if ( mLockPrograms[index].token.equals( token ) ) {
                res = mLockPrograms[index];
                break;
            }
        }

        if ( res == null ) {
            count = 0;
            if ( mPayPrograms != null ) count = mPayPrograms.length;
            for ( int index = 0; index < count; index ++ ) {
                if ( mPayPrograms[index].token.equals( token ) ) {
                    res = mPayPrograms[index];
                    break;
                }
            }
        }

        return res;
    }

    public static void bind( DataModelDelegate delegate ) {
        mDelegate = delegate;
    }

    public static void unbind() {
        mDelegate = null;
    }

    public static ArrayList<Program> getLockPrograms() {
        int count = 0;
        if ( mLockPrograms != null ) count = mLockPrograms.length;
        // The list is new on each call and holds the same Program references as the array, so
        // adding or removing items leaves mLockPrograms unchanged, while edits to a Program object
        // show up in both.
        ArrayList<Program> list = new ArrayList<>( count );
        if ( count > 0 ) Collections.addAll( list, mLockPrograms );
        return list;
    }

    public static ArrayList<Program> getPayPrograms() {
        int count = 0;
        if ( mPayPrograms != null ) count = mPayPrograms.length;
        ArrayList<Program> list = new ArrayList<>( count );
        if ( count > 0 ) Collections.addAll( list, mPayPrograms );
        return list;
    }

    /**
     * Implemented by whoever calls bind; notified only from setUserStarCount.
     */
    public interface DataModelDelegate {
        void updateUserStarCount();
    }

    public static class PlayUtils {

        public static void toPlay(Activity context, int currentIndex, ArrayList<Program> programs, boolean isPay) {
            // The list goes through putExtra(String, Serializable) because ArrayList is
            // Serializable, so each Program must be serializable for the Intent to be delivered.
            // The receiving activity reads the keys "programs", "current" and "is-pay".
            Intent it = new Intent( context, ShowBofangActivity.class )
                    .putExtra( "programs", programs )
                    .putExtra( "current", currentIndex )
                    .putExtra( "is-pay", isPay );
            context.startActivity( it );
        }

        /**
         * Only the list is passed here; no start index or pay flag.
         */
        public static void toNewsongActivity(Activity context, ArrayList<Program> programs) {
            Intent it = new Intent(context, NewsongActivity.class)
                    .putExtra("programs", programs);
            context.startActivity(it);
        }
    }
}
