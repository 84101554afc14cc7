/*
 * Checks three rules the app relies on at start-up. OttUserRandomResult reads resultCode, message
 * and data.token from a JSON body, even a cut-off one. OttApiBuilder.resolveApi turns relative API
 * paths into release-host URLs and rejects full URLs on other hosts. ResourceLoader.prepare reads
 * a program's config.ini and picks the cover set that matches the screen. The prepare tests go
 * through prepareWith, which writes the files and waits for the loader's finish callback via the
 * shared Host.
 */
package com.velrerel.wanba.ott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.velrerel.wanba.ott.api.OttApiException;
import com.velrerel.wanba.ott.api.OttRequest;
import com.velrerel.wanba.ott.api.ResourceLoader;
import com.velrerel.wanba.ott.api.impl.OttUserRandomResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.StringReader;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicBoolean;

/** The rules under the start: result parsing, the API URL check, program config reading. */
public class ApiRulesTest extends AppTest {

  private static OttUserRandomResult parse(String body) {
    OttUserRandomResult r = new OttUserRandomResult();
    r.resolve(new StringReader(body));
    return r;
  }

  @Test public void resultCodeOneIsOkAndDataIsReadWhereverItStands() {
    OttUserRandomResult ok = parse("{\"data\":{\"token\":\"t1\",\"x\":[1]},\"resultCode\":1,\"message\":\"m\"}");
    assertTrue(ok.isOk());
    assertEquals("t1", ok.getToken());
    assertEquals("m", ok.message());

    OttUserRandomResult refused = parse("{\"resultCode\":0,\"data\":{}}");
    assertFalse(refused.isOk());
    assertNull(refused.getToken());

    // The body stops before its closing braces. The token already read is kept, but the result
    // does not count as ok.
    OttUserRandomResult cut = parse("{\"resultCode\":1,\"data\":{\"token\":\"t2\"");
    assertEquals("t2", cut.getToken());
    assertFalse(cut.isOk());

    // A JSON null message does not stop the result from being ok.
    OttUserRandomResult noMessage = parse("{\"resultCode\":1,\"message\":null,\"data\":{\"token\":\"t3\"}}");
    assertTrue(noMessage.isOk());
    assertEquals("t3", noMessage.getToken());
  }

  @Test public void relativeApisGetTheReleaseHostAndFullUrlsMustNameAnApiHost() {
    // A relative path gets the release host, "/api", the given prefix and a slash put in front of
    // it.
    assertEquals("http://203.0.113.14:8062/api/bengbengtiao/user/data/1",
        OttRequest.OttApiBuilder.resolveApi("user/data/1", "/bengbengtiao"));
    String full = "http://203.0.113.7:8087/api/common/product/version/check/a";
    // A full URL on an API host is returned unchanged, whatever prefix is given.
    assertEquals(full, OttRequest.OttApiBuilder.resolveApi(full, "/common"));
    try {
      OttRequest.OttApiBuilder.resolveApi("http://elsewhere.example:8062/api/x", "/common");
      fail("a foreign host passed");
    } catch (OttApiException expected) {
    }
  }

  /** Prepares with the resources already current, so only the config.ini files are read. */
  private boolean prepareWith(String coverJson, int dpi) throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    byte[] catalogue = Files.readAllBytes(new File("stubs/stubserver/catalogue.tsv").toPath());
    String md5 = String.format("%032x",
        new BigInteger(1, MessageDigest.getInstance("MD5").digest(catalogue)));
    // commit, not apply, so the value is on disk before the loader reads it.
    app.getSharedPreferences("wanbaott", Context.MODE_PRIVATE).edit()
        .putString("resourceVersionMd5", md5).commit();
    File dir = new File(app.getFilesDir(), "programs/t1");
    dir.mkdirs();
    // The newline inside the JSON checks that the config reader accepts a file spread over lines.
    Files.write(new File(dir, "config.ini").toPath(), ("{\"title\":\"T\",\n\"token\":\"t1\","
        + "\"bgm\":\"b.wav\",\"cover\":" + coverJson + "}").getBytes("UTF-8"));
    AtomicBoolean finished = new AtomicBoolean();
    AtomicBoolean error = new AtomicBoolean();
    ResourceLoader loader = ResourceLoader.getInstance(app);
    loader.addOnPrepareListener(new ResourceLoader.OnPrepareListener() {
      @Override public void onPrepareStart() {}
      @Override public void onPreparing(float progress) {}
      @Override public void onPrepareCompletion() {}
      @Override public void onError(int what, Throwable t) {}
      // The flag is true when the prepare hit an error, so the helper returns its inverse.
      @Override public void onPrepareFinish(boolean e) {
        error.set(e);
        finished.set(true);
      }
    });
    loader.prepare(dpi);
    host.waitFor("prepare", finished::get);
    return !error.get();
  }

  @Test public void theCoverIsPickedByScreenHeight() throws Exception {
    assertTrue(prepareWith("{\"fhd\":{\"normal_foreground\":\"f.png\",\"highlight_foreground\":\"g.png\","
        + "\"highlight_background\":\"h.png\"}}", 1080));
    ResourceLoader loader = ResourceLoader.getInstance(RuntimeEnvironment.getApplication());
    String path = loader.getCoverNormalForegroundPath("t1");
    assertTrue(path, path.startsWith("file://") && path.endsWith("/programs/t1/f.png"));
    path = loader.getCoverFocusedBackgroundPath("t1");
    assertTrue(path, path.endsWith("/programs/t1/h.png"));
  }

  @Test public void aConfigWithoutTheScreensCoverFailsThePrepare() throws Exception {
    // The only cover given is fhd, and it lacks highlight_background, so a prepare at 720 is
    // expected to report an error.
    assertFalse(prepareWith("{\"fhd\":{\"normal_foreground\":\"f.png\",\"highlight_foreground\":\"g.png\"}}", 720));
  }
}
