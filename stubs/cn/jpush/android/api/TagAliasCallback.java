/* Stand-in for the JPush SDK (cn.jpush), a push service that is not rebuilt here: plain, called members only. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
