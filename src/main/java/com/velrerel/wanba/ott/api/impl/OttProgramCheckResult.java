/*
 * Parses the program loading reply into an update flag, a version MD5 and SHA1, and a "packages"
 * array whose elements become ProgramPackageInfo token/url pairs. onResolveResultData fills the
 * fields in one pass over the reply object, and the accessors read them afterwards. Unlisted keys
 * are skipped at both levels, so unknown or nested values do not misalign the reader.
 */
package com.velrerel.wanba.ott.api.impl;

import android.util.JsonReader;

import com.velrerel.wanba.ott.api.OttResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OttProgramCheckResult extends OttResponse.OttResult {

	private boolean mNeedUpdate = false;

	private String mVersionMD5;

	private String mVersionSHA1;

	/**
	 * Null until a "packages" key is parsed, and packageCount reports 0 in that case.
	 */
	private List<ProgramPackageInfo> mPackages = null;
	
	public boolean needUpdate() {
		
		return mNeedUpdate;
	}

	public String versionMD5() {

		return mVersionMD5;
	}

	public String versionSHA1() {

		return mVersionSHA1;
	}

	public int packageCount() {

		return mPackages != null ? mPackages.size() : 0;
	}

	public ProgramPackageInfo packageAt(int i) {

		// Returns null when no package list was parsed. With a list, i must lie in 0 to
		// packageCount()-1.
		return mPackages != null ? mPackages.get(i) : null;
	}

	@Override
	protected boolean onResolveResultData(JsonReader reader)
			throws IOException {

		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals("update")) {

				mNeedUpdate = reader.nextBoolean();

			} else if (name.equals("versionMd5")) {

				mVersionMD5 = reader.nextString();

			} else if (name.equals("versionSha1")) {

				mVersionSHA1 = reader.nextString();

			} else if (name.equals("packages")) {

				reader.beginArray();
				// A fresh list is made for each "packages" key; an empty array gives a list of
				// size 0 rather than null.
				mPackages = new ArrayList<ProgramPackageInfo>();
				while (reader.hasNext()) {

					reader.beginObject();
					// Either value stays null if the element lacks that key, and the pair is still
					// added.
					String token = null;
					String url = null;
					while (reader.hasNext()) {

						String elementName = reader.nextName();
						if (elementName.equals("token")) {

							token = reader.nextString();
						} else if (elementName.equals("url")) {

							url = reader.nextString();
						} else {

							reader.skipValue();
						}
					}

					mPackages.add(new ProgramPackageInfo(token, url));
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

	public static class ProgramPackageInfo {

		public final String token;

		public final String url;

		/**
		 * Package-private, so entries can be built only within this package, as during parsing.
		 */
		ProgramPackageInfo(String token, String url) {

			this.token = token;
			this.url = url;
		}
	}
}
