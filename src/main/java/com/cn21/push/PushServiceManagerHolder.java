/*
 * Holds one PushServiceManager created when the class loads.
 */
package com.cn21.push;

class PushServiceManagerHolder {
	public static PushServiceManager instance = new PushServiceManager();
}
