package cn.com.chinatelecom.account.base;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Makes proxies that answer for the installed account app; its version is read from the
 * package manager, and a missing app makes every call throw.
 */
public class ProxyFactory {
	private static final String ACCOUNT_PACKAGE = "cn.com.chinatelecom.account";

	private final Context context;

	public ProxyFactory(Context context) {
		this.context = context;
	}

	public Object create(Class<?> type) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if ("getAppSelfVersion".equals(method.getName())) {
							PackageInfo info = context.getPackageManager().getPackageInfo(ACCOUNT_PACKAGE, 0);
							return info.versionName;
						}
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}
}
