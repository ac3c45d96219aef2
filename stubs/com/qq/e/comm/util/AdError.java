/* Stand-in for the Tencent ad SDK (com.qq.e), an ad service that is not rebuilt here: plain, called members only. */
package com.qq.e.comm.util;

/** Why no ad came; the app reads nothing of it. */
public class AdError {
}
