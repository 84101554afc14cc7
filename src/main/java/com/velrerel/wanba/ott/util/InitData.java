/*
 * Fetches the user's locked and paid program lists through OttHttpClient and stores them as
 * Program arrays in DataModelNew.mLockPrograms and DataModelNew.mPayPrograms. Each load builds a
 * request from Product.stb and the display height in pixels and enqueues it. The response listener
 * then converts every returned entry and replaces the stored array. The New variants also notify
 * the given activity through InitDataModel once the array is filled. Failures only print the stack
 * trace.
 */
package com.velrerel.wanba.ott.util;

import android.content.Context;

import com.velrerel.kit.net.DefaultRequest;
import com.velrerel.kit.net.DefaultResponse;
import com.velrerel.kit.net.NetworkException;
import com.velrerel.wanba.ott.activity.NewsongActivity;
import com.velrerel.wanba.ott.activity.SonglistActivity;
import com.velrerel.wanba.ott.api.OttHttpClient;
import com.velrerel.wanba.ott.api.impl.OttUserProgramsBuilder;
import com.velrerel.wanba.ott.api.impl.OttUserProgramsPayBuilder;
import com.velrerel.wanba.ott.api.impl.OttUserProgramsPayResult;
import com.velrerel.wanba.ott.api.impl.OttUserProgramsResult;
import com.velrerel.wanba.ott.data.Program;

/**
 *
 * 初始化数据
 */

public class InitData {
	
	/**
	 * The activity a "New" load is handing its programs to; set only after a successful response,
	 * for the callback, and cleared after it.
	 */
	public static InitDataModel initDataModel;
	
	/**
	 * 加载锁定的节目
	 * 
	 * @param httpClient
	 */
	public static void loadLockPrograms(OttHttpClient httpClient,
										final Context context) {
		// dpi receives the display height in pixels, for example 1080 on a display 1080 pixels
		// tall.
		OttUserProgramsBuilder builder = new OttUserProgramsBuilder(Product.stb)
				.dpi(context.getResources().getDisplayMetrics().heightPixels);

		httpClient.enqueue(builder.create(),
				new DefaultResponse.OnResponseListener() {
					
					@Override
					public void onResponse(DefaultResponse response) {
						OttUserProgramsResult programs = (OttUserProgramsResult) response.result();
						// A count of 0 leaves an empty array rather than null.
						final int n = programs.programCount();
						// The field is replaced by a new array, so code still holding the old
						// array keeps the old programs.
						DataModelNew.mLockPrograms = new Program[n];
						for (int i = 0; i < n; ++i)
							DataModelNew.mLockPrograms[i] = Program.buildFromProgram(programs.programAt(i));
					}

					@Override
					public void onFailure(DefaultRequest request,
										  NetworkException e) {
						// Failure only logs, so the stored array keeps whatever value it had
						// before.
						e.printStackTrace();
					}
				});
	}

	/**
	 * 加载订购节目
	 * 
	 * @param httpClient
	 */
	public static void loadPayPrograms(OttHttpClient httpClient,
									   final Context context) {
		// Same request parameters as the locked load, but the result is read as
		// OttUserProgramsPayResult and each entry is built with buildFromProgramPay.
		OttUserProgramsPayBuilder builder = new OttUserProgramsPayBuilder(
				Product.stb).dpi(context.getResources().getDisplayMetrics().heightPixels);

		httpClient.enqueue(builder.create(),
				new DefaultResponse.OnResponseListener() {
					
					@Override
					public void onResponse(DefaultResponse response) {
						OttUserProgramsPayResult programs = (OttUserProgramsPayResult) response.result();
						final int n = programs.programCount();
						DataModelNew.mPayPrograms = new Program[n];
						for (int i = 0; i < n; ++i)
							DataModelNew.mPayPrograms[i] = Program.buildFromProgramPay(programs.programAt(i));
					}

					@Override
					public void onFailure(DefaultRequest request,
										  NetworkException e) {
						e.printStackTrace();
					}
				});
	}
	
	/**
	 * 获取锁定节目
	 * @param httpClient
	 * @param context
	 */
	public static void loadLockProgramsNew(OttHttpClient httpClient,
										final SonglistActivity context) {
		// Same request and storage as loadLockPrograms; the only addition is the activity callback
		// after storing.
		OttUserProgramsBuilder builder = new OttUserProgramsBuilder(Product.stb)
		.dpi(context.getResources().getDisplayMetrics().heightPixels);
		
		httpClient.enqueue(builder.create(),
				new DefaultResponse.OnResponseListener() {
					
					@Override
					public void onResponse(DefaultResponse response) {
						OttUserProgramsResult programs = (OttUserProgramsResult) response.result();
						final int n = programs.programCount();
						DataModelNew.mLockPrograms = new Program[n];
						for (int i = 0; i < n; ++i)
							DataModelNew.mLockPrograms[i] = Program.buildFromProgram(programs.programAt(i));
						// The activity is called only after the array is filled, and initDataModel
						// is cleared right afterwards so the static field does not keep holding
						// the activity.
						initDataModel = context;
						initDataModel.setloadLockProgramsListener();
						initDataModel = null;

					}
					
					@Override
					public void onFailure(DefaultRequest request,
							NetworkException e) {
						e.printStackTrace();
					}
				});
	}
	
	/**
	 * 获得订购节目
	 * @param httpClient
	 * @param context
	 */
	public static void loadPayProgramsNew(OttHttpClient httpClient,
									   final NewsongActivity context) {
		OttUserProgramsPayBuilder builder = new OttUserProgramsPayBuilder(
				Product.stb).dpi(context.getResources().getDisplayMetrics().heightPixels);
		
		httpClient.enqueue(builder.create(),
				new DefaultResponse.OnResponseListener() {
					
					@Override
					public void onResponse(DefaultResponse response) {
						OttUserProgramsPayResult programs = (OttUserProgramsPayResult) response.result();
						final int n = programs.programCount();
						DataModelNew.mPayPrograms = new Program[n];
						for (int i = 0; i < n; ++i)
							DataModelNew.mPayPrograms[i] = Program.buildFromProgramPay(programs.programAt(i));
						// As in loadLockProgramsNew, the pay callback runs only once mPayPrograms
						// holds the new programs.
						initDataModel = context;
						initDataModel.setloadPayProgramsListener();
						initDataModel = null;
					}
					
					@Override
					public void onFailure(DefaultRequest request,
							NetworkException e) {
						e.printStackTrace();
					}
				});
	}
	
}
