package support;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import stubs.StubServer;

/** Starts the stand-in server, waits for work that runs on other threads, installs apps. */
public final class Stubs {

  private Stubs() {
  }

  public static void start() {
    try {
      StubServer.start();
    } catch (IOException e) {
      throw new AssertionError(e);
    }
  }

  /** Runs the main looper until the condition holds, as the app's main thread would. */
  public static void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 15000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return;
      }
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** Waits until the view's text shows an image of the given width. */
  public static void waitForImage(TextView view, int width) {
    waitFor(() -> view.getText() instanceof Spanned && Arrays.stream(((Spanned) view.getText()).getSpans(0, view.length(), ImageSpan.class))
        .anyMatch(image -> image.getDrawable().getBounds().width() == width));
  }

  /** Runs the action with network access from the main thread failing, as a device makes it fail. */
  public static <T> T noNetworkOnMainThread(Supplier<T> action) {
    Thread main = Thread.currentThread();
    SecurityManager before = System.getSecurityManager();
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkPermission(Permission perm) {
      }

      @Override
      public void checkPermission(Permission perm, Object context) {
      }

      @Override
      public void checkConnect(String host, int port) {
        if (Thread.currentThread() == main) {
          throw new SecurityException("network on the main thread: " + host);
        }
      }
    });
    try {
      return action.get();
    } finally {
      System.setSecurityManager(before);
    }
  }

  /** A GET from the stand-in server, as text. */
  public static String get(String url) throws IOException {
    try (InputStream in = new URL(url).openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /** Installs an app with a launcher activity on the device. */
  public static void installApp(String packageName) {
    ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = packageName;
    packages.installPackage(info);
    ResolveInfo launcher = new ResolveInfo();
    launcher.activityInfo = new ActivityInfo();
    launcher.activityInfo.packageName = packageName;
    launcher.activityInfo.name = packageName + ".Main";
    packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
  }
}
