/* Stand-in for the RongCloud IM SDK (io.rong), a chat service that is not rebuilt here: plain, called members only. */
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/** The SDK's own input module; its plugins (pictures, location) are not rebuilt here. */
public class DefaultExtensionModule implements IExtensionModule {
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        return new ArrayList<>();
    }
}
