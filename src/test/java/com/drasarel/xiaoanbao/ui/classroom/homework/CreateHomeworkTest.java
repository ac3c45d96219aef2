package com.drasarel.xiaoanbao.ui.classroom.homework;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.AppTestSupport;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.init.EmptyFragmentActivity;
import com.drasarel.xiaoanbao.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CreateHomeworkTest extends AppTestSupport {

    private EmptyFragmentActivity screen;
    private CreateHomeworkFragment create;
    private View form;

    private void open() {
        storeAccount("13800000001", "u1", "token-u1");
        screen = openHosted(CreateHomeworkFragment.class, null);
        create = hosted(screen);
        form = create.getView();
    }

    private String submit() {
        ShadowToast.reset();
        form.findViewById(R.id.btn_hw_submit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private void chooseSubject() {
        waitUntil(() -> !create.lessons.isEmpty());
        form.findViewById(R.id.tv_llesson).performClick();
        idleFor(100);
        RecyclerView subjects = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        tapItem(subjects, 0);
    }

    private void chooseStudent(String name) {
        form.findViewById(R.id.ll4).performClick();
        idleFor(100);
        ChooseStudentFragment2 chooser = (ChooseStudentFragment2) screen.getSupportFragmentManager().findFragmentByTag("ChooseStudentFragment2");
        ViewGroup blocks = chooser.getView().findViewById(R.id.ll_school);
        waitUntil(() -> blocks.getChildCount() > 0);
        for (int i = 0; i < blocks.getChildCount(); i++) {
            blocks.getChildAt(i).findViewById(R.id.tv_action1).performClick();
        }
        waitUntil(() -> box(blocks, name) != null);
        box(blocks, name).setChecked(true);
        chooser.getView().findViewById(R.id.btn_publish).performClick();
        idleFor(100);
    }

    static CheckBox box(View root, String text) {
        if (root instanceof CheckBox && text.contentEquals(((CheckBox) root).getText())) {
            return (CheckBox) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                CheckBox found = box(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Adds an item; its text dialog opens at once and is answered. */
    private void addItem(String text) {
        LinearLayout items = form.findViewById(R.id.ll_homework_content);
        items.getChildAt(0).performClick();
        writeLastOpened(text);
    }

    private void writeLastOpened(String text) {
        idleFor(100);
        HomeworkContentDialog dialog = (HomeworkContentDialog) create.getChildFragmentManager().findFragmentByTag("BottomDialog");
        ((EditText) dialog.getView().findViewById(R.id.edit_text)).setText(text);
        dialog.getView().findViewById(R.id.tv_send).performClick();
        idleFor(100);
    }

    private TextView itemText(int row) {
        LinearLayout items = form.findViewById(R.id.ll_homework_content);
        return items.getChildAt(row).findViewById(R.id.tv_hwcontent);
    }

    @Test
    public void aHomeworkIsCheckedThenPublishedToTheChosenStudents() {
        open();
        chooseSubject();
        assertEquals("语文", ((TextView) form.findViewById(R.id.tv_llesson)).getText().toString());
        assertEquals("选择学生", submit());
        chooseStudent("李小明");
        assertEquals("选择学生(已选)", ((TextView) form.findViewById(R.id.tv_student)).getText().toString());
        assertEquals("请添加学业", submit());
        addItem("背诵课文第三段");
        assertEquals("背诵课文第三段", itemText(1).getText().toString());
        submit();
        waitForToast("学业发布成功");

        storeAccount("13800000002", "u2", "token-u2");
        List<HomeworkEntity> homework = App.getApiXiaoanbao1()
                .classHomeworkPatriarchhomework("sub1", DateUtil.getCurDateStr(), "st1").toBlocking().first().getData();
        assertEquals("背诵课文第三段", homework.get(0).getContents().get(0).getContents());
    }

    @Test
    public void itemsKeepTheirOwnTextAfterAnEarlierOneIsRemoved() {
        open();
        addItem("第一项");
        addItem("第二项");
        LinearLayout items = form.findViewById(R.id.ll_homework_content);
        items.getChildAt(1).findViewById(R.id.tv_action).performClick();
        assertEquals("第二项", itemText(1).getText().toString());
        itemText(1).performClick();
        writeLastOpened("第二项改");
        assertEquals("第二项改", itemText(1).getText().toString());
        addItem("第三项");
        assertEquals(3, items.getChildCount());
        assertEquals("第二项改", itemText(1).getText().toString());
        assertEquals("第三项", itemText(2).getText().toString());
        assertEquals(java.util.Arrays.asList("第二项改", "第三项"), texts(create));
    }

    private static List<String> texts(CreateHomeworkFragment create) {
        List<String> texts = new java.util.ArrayList<>();
        for (HomeworkEntity.Contents contents : create.homeworkEntity.getContents()) {
            texts.add(contents.getContents());
        }
        return texts;
    }
}
