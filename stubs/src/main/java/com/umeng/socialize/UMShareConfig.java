// Stand-in for Umeng's UMShareConfig: the (default) share settings.
package com.umeng.socialize;

public class UMShareConfig {
}
