/*
 * Downloads program resource packages into the app's private "programs" folder and then serves
 * their cover images and background music by token. prepare() starts a PrepareTask. The task sends
 * the stored version MD5 to the OTT server. If the server asks for an update, it downloads each
 * package zip, unpacks it, reads every token folder's config.ini into the shared ProgramsConfig,
 * and saves the new MD5. The cover and music methods look tokens up in that same ProgramsConfig,
 * so they find nothing until a preparation has filled it. Progress, completion and errors are
 * reported to the registered OnPrepareListener callbacks from the AsyncTask worker thread.
 */
package com.velrerel.wanba.ott.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;
import android.widget.ImageView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.velrerel.kit.net.NetworkException;
import com.velrerel.wanba.ott.api.impl.OttProgramCheckBuilder;
import com.velrerel.wanba.ott.api.impl.OttProgramCheckResult;
import com.velrerel.wanba.ott.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 该类用于从存储系统中加载资源
 */
public class ResourceLoader {

    private static final String LOG_TAG = ResourceLoader.class.getSimpleName();

    /**
     * These are the dpi values prepare() understands; each one maps through DPI_KEY to a cover set
     * in config.ini.
     */
    private static final int DPI_HD = 720;
    private static final int DPI_FHD = 1080;
    private static final int DPI_UHD = 2160;

    /**
     * Maps the dpi passed to prepare() to the key of the cover sub-object read in prepareConfig;
     * any other dpi falls back to "hd".
     */
    private static final SparseArray<String> DPI_KEY = new SparseArray<>();

    static {
        DPI_KEY.put(DPI_HD, "hd");
        DPI_KEY.put(DPI_FHD, "fhd");
        DPI_KEY.put(DPI_UHD, "uhd");
    }

    /**
     * The callbacks run on the worker thread. A successful run calls onPrepareStart, then
     * onPreparing several times, then onPrepareCompletion, then onPrepareFinish(false). A failed
     * run calls onError and then onPrepareFinish(true).
     */
    public interface OnPrepareListener {

        void onPrepareStart();

        /**
         * Progress is a percentage. Package downloads use the range 0 to 80, and config parsing
         * fills the rest: 80 to 100 after downloads, or 50 to 100 when nothing needed updating.
         */
        void onPreparing(float progress);

        void onPrepareCompletion();

        void onPrepareFinish(boolean error);

        /**
         * Within this class, what is always 0.
         */
        void onError(int what, Throwable t);

    }

    /**
     * Created lazily by getInstance; it keeps the Context from the first call.
     */
    private static ResourceLoader sInstance = null;

    private Context mContext;
    /**
     * The same Listener object is handed to every PrepareTask, so listener changes made through
     * add/remove apply to all tasks.
     */
    private Listener mListeners = null;
    /**
     * Filled by prepareConfig and keyed by the token inside each config.ini; this class never
     * clears it, so entries from earlier runs stay until replaced.
     */
    private ProgramsConfig mProgramsConfig = null;

    private AsyncPlayer mBackgroundPlayer = null;
    /**
     * Holds the token last passed to playBackgroundMusic; it only records the request and does not
     * query the player's real state.
     */
    private String mPlayingProgram = null;

    private final String PROGRAMS_DIR;

    private ResourceLoader(Context context) {
        mContext = context;
        mListeners = new Listener();
        mProgramsConfig = new ProgramsConfig();
        mBackgroundPlayer = new AsyncPlayer("wanbaott");
        PROGRAMS_DIR = context.getFileStreamPath("programs").getAbsolutePath();
    }

    /**
     * Later calls ignore their context argument and return the existing instance.
     */
    public static ResourceLoader getInstance(Context context) {
        if (sInstance == null) sInstance = new ResourceLoader(context);
        return sInstance;
    }

    /**
     * Does nothing when the token has no parsed config.
     */
    public void loadCoverNormalForeground(String token, ImageView imageView) {
        ProgramInfo program = mProgramsConfig.getProgram(token);
        if (program != null) {
            loadImage(buildPath(token, program.coverNormalForeground), imageView, null, null);
        }
    }

    public String getCoverNormalForegroundPath(String token) {
        String ret = null;
        ProgramInfo program = mProgramsConfig.getProgram(token);
        if (program != null) {
            ret = buildPath(token, program.coverNormalForeground);
        }
        return ret;
    }

    public void loadCoverFocusedForeground(String token, ImageView imageView) {
        ProgramInfo program = mProgramsConfig.getProgram(token);
        if (program != null) {
            loadImage(buildPath(token, program.coverFocusedForeground), imageView, null, null);
        }
    }

    public String getCoverFocusedForegroundPath(String token) {
        String ret =null;
        ProgramInfo program = mProgramsConfig.getProgram(token);
        if (program != null) {
            ret = buildPath(token, program.coverFocusedForeground);
        }
        return ret;
    }

    public void loadCoverFocusedBackground(String token, ImageView imageView) {
        ProgramInfo program = mProgramsConfig.getProgram(token);
        if (program != null) {
            loadImage(buildPath(token, program.coverFocusedBackground), imageView, null, null);
        }
    }

    /**
     * coverFocusedBackground is read with optString, so it can be null when config.ini has no
     * highlight_background.
     */
    public String getCoverFocusedBackgroundPath(String token) {
        String ret = null;
        ProgramInfo program = mProgramsConfig.getProgram(token);
        if (program != null) {
            ret = buildPath(token, program.coverFocusedBackground);
        }
        return ret;
    }

    /**
     * The image path from config.ini is appended exactly as given, relative to the token's folder.
     */
    private String buildPath(String token, String imagePath) {
        return "file://" + PROGRAMS_DIR + "/" + token + "/" + imagePath;
    }

    /**
     * Picasso loads the image asynchronously into the view. The placeholder and error drawables
     * are applied only when non-null, and every caller here passes null for both.
     */
    private void loadImage(String path, final ImageView view, Drawable placeHolder, Drawable errorDrawable) {
        RequestCreator req = Picasso.with(mContext).load(Uri.parse(path));
        if (placeHolder != null) req.placeholder(placeHolder);
        if (errorDrawable != null) req.error(errorDrawable);
        req.into(view);
    }

    /**
     * The track loops (the true argument) on the music stream. An unknown token leaves both the
     * player and mPlayingProgram unchanged.
     */
    public void playBackgroundMusic(String token) {
        ProgramInfo program = mProgramsConfig.getProgram(token);
        if (program != null) {
            mPlayingProgram = token;
            mBackgroundPlayer.play(mContext, Uri.parse("file://" + PROGRAMS_DIR + "/" + token + "/" + program.bgm),
                                   true, AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * The marker is cleared before stopping, so isBackgroundMusicPlaying reports false right away.
     */
    public void stopBackgroundMusic() {
        mPlayingProgram = null;
        mBackgroundPlayer.stop();
    }

    public boolean isBackgroundMusicPlaying() {
        return mPlayingProgram != null;
    }

    public boolean isBackgroundMusicPlaying(String token) {
        return mPlayingProgram != null && mPlayingProgram.equals(token);
    }

    public void addOnPrepareListener(OnPrepareListener listener) {
        mListeners.mOnPrepareListeners.add(listener);
    }

    public void removeOnPrepareListener(OnPrepareListener listener) {
        mListeners.mOnPrepareListeners.remove(listener);
    }

    /**
     * Each call starts a new task; dpi chooses which cover set prepareConfig reads.
     */
    public void prepare(int dpi) {
        PrepareTaskArgument argument = new PrepareTaskArgument();
        argument.listener = mListeners;
        argument.dpi = dpi;
        argument.config = mProgramsConfig;
        new PrepareTask(mContext).execute(argument);
    }

    /**
     * Wraps the list so the loader and each static task share one instance.
     */
    private static class Listener {

        private ArrayList<OnPrepareListener> mOnPrepareListeners = new ArrayList<>();

    }

    /**
     * Carries everything the static task needs, because it holds no reference to the outer loader.
     */
    private static class PrepareTaskArgument {

        int dpi;
        Listener listener;
        ProgramsConfig config;

    }

    private static class PrepareTask extends AsyncTask<PrepareTaskArgument, Void, Void> {

        private Context mContext;
        private OttHttpClient mOttClient;

        PrepareTask(Context context) {
            mOttClient = new OttHttpClient(context);
            mContext = context;
        }

        @Override
        protected Void doInBackground(PrepareTaskArgument... params) {
            // Only the first argument is used.
            PrepareTaskArgument argument = params[0];
            List<OnPrepareListener> listeners = argument.listener.mOnPrepareListeners;
            if (listeners != null && listeners.size() > 0) {
                for (OnPrepareListener listener : listeners) {
                    listener.onPrepareStart();
                }
            }

            SharedPreferences sp = mContext.getSharedPreferences("wanbaott", Context.MODE_PRIVATE);
            // On the first run there is no stored MD5, so null is sent to the check request.
            String versionMd5 = sp.getString("resourceVersionMd5", null);

            boolean finishError = false;

            OttProgramCheckBuilder builder = new OttProgramCheckBuilder().md5(versionMd5);
            try {
                // The casts assume the client returns an OttResponse whose result is an
                // OttProgramCheckResult.
                OttResponse response = (OttResponse) mOttClient.execute(builder.create());
                OttProgramCheckResult result = (OttProgramCheckResult) response.result();
                if (result.needUpdate()) {
                    int updateCount = result.packageCount();
                    // A separate OkHttp client does the package downloads, with 15 s connect and
                    // write timeouts and a 30 s read timeout.
                    OkHttpClient client = new OkHttpClient();
                    client.setConnectTimeout(15, TimeUnit.SECONDS);
                    client.setWriteTimeout(15, TimeUnit.SECONDS);
                    client.setReadTimeout(30, TimeUnit.SECONDS);
                    File programsDir = mContext.getFileStreamPath("programs");
                    // The downloads share 80 percent between them; for example, 4 packages give
                    // each one a block of 20.
                    float itemProgressBlock = 80f / updateCount;
                    float currentProgress = 0;
                    Log.i(LOG_TAG, "@@@ start loading..., update count " + updateCount);
                    // retries are counted across all packages
                    int retries = 0;
                    for (int i = 0; i < updateCount; i++) {
                        try {
                            OttProgramCheckResult.ProgramPackageInfo info = result.packageAt(i);
                            String token = info.token;
                            String url = info.url;
                            Request.Builder downloadReqBuilder = new Request.Builder();
                            // The server-supplied path is prefixed with the CDN host, and the
                            // suffix Util.encryptUrl computes from that same path is appended.
                            url = "http://cdn.ott-resources.example" + url + Util.encryptUrl(url);
                            downloadReqBuilder.url(url);
                            // A blocking call, which is acceptable because this runs on the
                            // AsyncTask worker thread.
                            Response downloadResponse = client.newCall(downloadReqBuilder.build()).execute();
                            ResponseBody body = downloadResponse.body();
                            File programDir = new File(programsDir.getAbsolutePath() +"/"+token);
                            File packageFile = new File(programsDir.getAbsolutePath() + "/" + token
                                                               + "/" + token + ".zip");
                            // The token comes from the server; the canonical-path check rejects
                            // tokens such as "../x" that would resolve outside the programs
                            // folder.
                            if (!isInside(programsDir, programDir) || !isInside(programsDir, packageFile)) {
                                throw new IOException("invalid package token: " + token);
                            }
                            if (!(programDir.exists() && programDir.isDirectory())) {
                                programDir.mkdirs();
                            }
                            Log.i(LOG_TAG, "@@@ load token" + i + ":" + token);
                            // A leftover zip is removed so that createNewFile can succeed.
                            if (packageFile.exists()) {
                                packageFile.delete();
                            }
                            boolean timedOut = false;
                            // If the file cannot be created, the download is skipped, and opening
                            // the missing zip below throws an IOException, which fails the whole
                            // run.
                            if (packageFile.createNewFile()) {
                                try {
                                    FileOutputStream out = new FileOutputStream(packageFile);
                                    int len;
                                    // 4 MiB read buffer.
                                    int bufLen = 0x400000;
                                    byte[] buf = new byte[bufLen];
                                    long total = body.contentLength();
                                    long curr = 0;
                                    InputStream in = body.byteStream();
                                    while ((len = in.read(buf)) != -1) {
                                        out.write(buf, 0, len);
                                        out.flush();
                                        curr += len;
                                        if (listeners != null && listeners.size() > 0) {
                                            for (OnPrepareListener listener : listeners) {
                                                // Progress is scaled into this package's block. For
                                                // example, 500 of 1000 bytes with a block of 20 and
                                                // 40 already done reports 50.
                                                listener.onPreparing(((float) curr / total) * itemProgressBlock + currentProgress);
                                            }
                                        }
                                    }
                                    out.close();
                                    in.close();
                                } catch (SocketTimeoutException e) {
                                    e.printStackTrace();
                                    timedOut = true;
                                }
                                if (timedOut) {
                                    if (retries >= 5) {
                                        throw new IOException("网络原因，无法完成" + info.token + "的下载，请重试");
                                    } else {
                                        retries++;
                                        // i-- together with continue downloads the same package
                                        // again; once retries reaches 5, the next timeout fails
                                        // the whole preparation.
                                        i--;
                                        Log.w(LOG_TAG, "@@@ load token " + token + " happen exception，retry " + retries);
                                        continue;
                                    }
                                }
                            }
                            Log.i(LOG_TAG, "@@@ load token "+token+" finish");
                            Log.i(LOG_TAG, "@@@ unzip token "+token);
                            // Entry names are resolved against the programs folder, not the token
                            // folder, so they carry their own top-level folder.
                            ZipFile zipFile = new ZipFile(packageFile);
                            Enumeration<?> entries = zipFile.entries();
                            while (entries.hasMoreElements()) {
                                ZipEntry entry = (ZipEntry) entries.nextElement();
                                InputStream in;
                                FileOutputStream out;
                                File file = new File(programsDir.getAbsolutePath() + "/" + entry.getName());
                                // skip entries that would be written outside the programs directory
                                if (!file.getCanonicalPath().startsWith(programsDir.getCanonicalPath() + File.separator)) {
                                    continue;
                                }
                                if (entry.isDirectory()) {
                                    file.mkdirs();
                                    continue;
                                }
                                // Parent folders are created here because a zip may list a file
                                // before its directory entry.
                                file.getParentFile().mkdirs();
                                if (file.exists()) file.delete();
                                if (file.createNewFile()) {
                                    in = zipFile.getInputStream(entry);
                                    out = new FileOutputStream(file);
                                    // 8 MiB copy buffer.
                                    byte[] buf = new byte[0x800000];
                                    int len;
                                    while ((len = in.read(buf)) != -1) {
                                        out.write(buf, 0, len);
                                        out.flush();
                                    }
                                    out.close();
                                    in.close();
                                }
                            }
                            zipFile.close();
                            // The zip is deleted once unpacked, leaving only the extracted files.
                            packageFile.delete();
                            Log.i(LOG_TAG, "@@@ unzip token "+token+" completion");
                            // After package i, progress equals (i+1) times the block; for example,
                            // 2 of 4 packages gives 40.
                            currentProgress += itemProgressBlock;
                            if (listeners != null && listeners.size() > 0) {
                                for (OnPrepareListener listener : listeners) {
                                    listener.onPreparing(currentProgress);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Wrapping in NetworkException routes the failure to the outer catch,
                            // which calls onError.
                            throw new NetworkException(e);
                        }
                    }
                    Log.i(LOG_TAG, "@@@ loading finish, preparing config");
                    try {
                        // Config parsing reports progress from 80 to 100.
                        prepareConfig(80f, argument);

                        SharedPreferences.Editor editor = sp.edit();
                        // The new MD5 is saved only after the configs parse, so a failed run is
                        // checked again on the next prepare.
                        editor.putString("resourceVersionMd5", result.versionMD5());
                        editor.apply();

                        Log.i(LOG_TAG, "@@@ preparing finish!");

                        if (listeners != null && listeners.size() > 0) {
                            for (OnPrepareListener listener : listeners) {
                                listener.onPrepareCompletion();
                            }
                        }
                    } catch (Exception e) {
                        Log.w(LOG_TAG, "@@@ preparing error... "+e);
                        throw new NetworkException(e);
                    }

                } else {
                    Log.i(LOG_TAG, "@@@ don't loading, prepare config directly...");

                    try {
                        if (listeners != null && listeners.size() > 0) {
                            for (OnPrepareListener listener : listeners) {
                                // No download was needed, so progress jumps to 50 and config
                                // parsing fills 50 to 100.
                                listener.onPreparing(50);
                            }
                        }

                        prepareConfig(50f, argument);

                        if (listeners != null && listeners.size() > 0) {
                            for (OnPrepareListener listener : listeners) {
                                listener.onPrepareCompletion();
                            }
                        }
                        Log.i(LOG_TAG, "@@@ preparing finish!");
                    } catch (Exception e) {
                        Log.w(LOG_TAG, "@@@ preparing error... "+e);
                        throw new NetworkException(e);
                    }

                }
            } catch (NetworkException e) {
                if (listeners != null && listeners.size() > 0) {
                    for (OnPrepareListener listener : listeners) {
                        listener.onError(0, e);
                        // finishError is set inside the loop, so it becomes true only when at
                        // least one listener exists, which is the only case where it is read.
                        finishError = true;
                    }
                }
            }

            // Called after both success and failure.
            if (listeners != null && listeners.size() > 0) {
                for (OnPrepareListener listener : listeners) {
                    listener.onPrepareFinish(finishError);
                }
            }

            return null;
        }

        /**
         * Appending the separator keeps a sibling such as "programs2" from counting as inside
         * "programs"; the base folder itself also fails the test.
         */
        private static boolean isInside(File baseDir, File file) throws IOException {
            return file.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator);
        }

        /**
         * Walks every entry in the programs folder. Plain files advance the progress counter, and
         * folders without config.ini are skipped without advancing it. For example, with current
         * 80 and 4 entries, the second counted entry reports 2/4*20+80 = 90.
         */
        private void prepareConfig(float current, PrepareTaskArgument argument) throws IOException, JSONException {
            File programsDir = mContext.getFileStreamPath("programs");
            File[] files = programsDir.listFiles();
            if (files != null && files.length > 0) {
                int total = files.length;
                int i = 0;
                for (File f : files) {
                    if (f.isDirectory()) {
                        String token = f.getName();
                        // The file is found by folder name, but the program is stored under the
                        // token written inside the JSON.
                        File configIni = new File(programsDir.getAbsolutePath()+"/"+token+"/config.ini");
                        if (configIni.exists()) {
                            JSONObject configJson;
                            InputStream in = new FileInputStream(configIni);
                            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
                            String line;
                            StringBuilder sb = new StringBuilder();
                            // Lines are joined without separators, which is harmless for JSON
                            // text.
                            while ((line = reader.readLine()) != null) {
                                sb.append(line);
                            }
                            reader.close();
                            // A top-level value that is not an object throws ClassCastException;
                            // the callers' catch(Exception) turns it into a NetworkException.
                            configJson = (JSONObject) new JSONTokener(sb.toString()).nextValue();
                            ProgramInfo programInfo = new ProgramInfo();
                            if (configJson.has("title")) {
                                programInfo.title = configJson.getString("title");
                            }
                            if (configJson.has("token")) {
                                programInfo.token = configJson.getString("token");
                            }
                            if (configJson.has("bgm")) {
                                programInfo.bgm = configJson.getString("bgm");
                            }
                            if (configJson.has("media")) {
                                programInfo.media = configJson.getString("media");
                            }
                            if (configJson.has("cover")) {
                                // A dpi missing from DPI_KEY uses "hd"; if the chosen key is
                                // missing under "cover", getJSONObject throws JSONException.
                                String coverKey = DPI_KEY.get(argument.dpi, "hd");
                                JSONObject coverJson = configJson
                                        .getJSONObject("cover")
                                        .getJSONObject(coverKey);
                                programInfo.coverNormalForeground = coverJson.getString("normal_foreground");
                                programInfo.coverFocusedForeground = coverJson.getString("highlight_foreground");
                                // The focused background is optional and becomes null when absent,
                                // while the two foreground keys are required.
                                programInfo.coverFocusedBackground = coverJson.optString("highlight_background", null);
                            }
                            // A config without "token" is stored under a null key.
                            argument.config.addProgram(programInfo);
                        } else {
                            // Skipping here also skips the progress update below, so such folders
                            // do not count toward i.
                            continue;
                        }

                    }
                    i++;
                    float progress = ((float) i / total) * (100f - current);
                    List<OnPrepareListener> listeners = argument.listener.mOnPrepareListeners;
                    if (listeners != null && listeners.size() > 0) {
                        for (OnPrepareListener listener : listeners) {
                            listener.onPreparing(progress + current);
                        }
                    }
                }
            }
        }

    }

    /**
     * Fields parsed from one config.ini; each one stays null when its key is absent, and the image
     * and bgm fields are paths relative to the token's folder.
     */
    private static class ProgramInfo {

        String title;
        String token;
        String bgm;
        String coverNormalForeground;
        String coverFocusedForeground;
        String coverFocusedBackground;

        String media;

    }

    /**
     * A token-keyed map; adding a program whose token already exists replaces the earlier entry.
     */
    private class ProgramsConfig {

        HashMap<String, ProgramInfo> programs = new HashMap<>();

        void addProgram(ProgramInfo programInfo) {
            programs.put(programInfo.token, programInfo);
        }

        void removeProgram(String token) {
            programs.remove(token);
        }

        void clear() {
            programs.clear();
        }

        ProgramInfo getProgram(String token) {
            return programs.get(token);
        }

    }

}
