/*
 * Callback interface that implementers provide to react when one class entity is replaced by
 * another.
 */
package com.drasarel.xiaoanbao.ui.classroom.listener;

import com.drasarel.xiaoanbao.ui.classroom.entity.ClassEntity;

public interface ClassSwitchListener {

    /**
     * Gets the previous class entity first, then the one replacing it.
     */
    public void onClassSwitch(ClassEntity oldClass, ClassEntity newClass);

}
