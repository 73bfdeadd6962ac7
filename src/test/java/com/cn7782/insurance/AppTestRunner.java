package com.cn7782.insurance;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

import backend.InsuranceServer;

/**
 * Robolectric runner that does the host's part before any app class loads: it starts the replacement server once per
 * JVM on a free loopback port and points the app at it through the setting insurance.server. Like an installed app,
 * the package has a signing certificate (Robolectric's package manager gives none).
 */
public class AppTestRunner extends RobolectricTestRunner {
	private static InsuranceServer server;

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		startServer();
	}

	static synchronized String startServer() {
		if (server == null) {
			try {
				server = InsuranceServer.start(0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("insurance.server", server.getUrl());
		}
		return server.getUrl();
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		super.beforeTest(sandbox, method, bootstrappedMethod);
		sandbox.bootstrappedClass(Host.class).getMethod("sign").invoke(null);
	}

	/** Runs inside the sandbox, after the application is created. */
	public static class Host {
		public static void sign() {
			Application app = RuntimeEnvironment.getApplication();
			PackageInfo info = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
			info.signatures = new Signature[] { new Signature(app.getPackageName().getBytes()) };
		}
	}
}
