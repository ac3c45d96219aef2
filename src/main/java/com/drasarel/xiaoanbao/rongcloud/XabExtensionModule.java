/*
 * Supplies the chat input extension's plugin list, which holds only the VideoFilePlugin singleton.
 */
package com.drasarel.xiaoanbao.rongcloud;

import com.drasarel.xiaoanbao.rongcloud.systemfiles.VideoFilePlugin;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/** The app's chat input module: it offers sending videos. */
public class XabExtensionModule implements IExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // Builds a new list on each call, holding the same plugin instance for every conversation
        // type.
        List<IPluginModule> plugins = new ArrayList<>();
        plugins.add(VideoFilePlugin.getInstance());
        return plugins;
    }
}
