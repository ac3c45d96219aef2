/*
 * Static helpers that call the API object from App.getApiXiaoanbao1() and subscribe a caller-given
 * observer, subscriber or callback. The first three pass the observable through RxIoTransformer.
 * The other four set subscribeOn(Schedulers.io()) and observeOn(AndroidSchedulers.mainThread())
 * directly, so the request runs on an IO thread and results arrive on the Android main thread.
 */
package com.drasarel.xiaoanbao.init;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.ui.classroom.entity.RedPotBean;
import com.drasarel.xiaoanbao.ui.classroom.morningcheck.MorningExceptionBean;
import com.drasarel.xiaoanbao.ui.school.TreeItemEntity;
import com.drasarel.xiaoanbao.ui.school.intranet.IntranetEntity;

import io.github.ralvinia.rx.HandleErrorSubscriber;
import io.github.ralvinia.rx.RxIoTransformer;

import java.util.List;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class RequestUtil {

    /**
     * Used by reqClassMorningCheckdictionary; the tag echoes the caller's switchId, so one
     * callback can tell several requests apart.
     */
    public interface ReqCallback<T>{
        void onCallback(T t,int tag);
    }

    /**
     * 未达标家长信息：数量统计
     */
    public static void reqClassNotConformNum(String classId, Observer<ResponseJson<RedPotBean>> observer) {
        // The observer receives the whole ResponseJson wrapper rather than the unwrapped data.
        App.getApiXiaoanbao1().classNotConformNum(classId)
                .compose(new RxIoTransformer<ResponseJson<RedPotBean>>())
                .subscribe(observer);
    }

    /**
     * 学校  未达标家长信息：数量统计
     */
    public static void reqSchoolNotConformNum( Observer<ResponseJson<RedPotBean>> observer) {
        App.getApiXiaoanbao1().schoolNotConformNum()
                .compose(new RxIoTransformer<ResponseJson<RedPotBean>>())
                .subscribe(observer);
    }

    /**
     * 是否绑定公众号
     */
    public static void reqWechatPublic(Observer<ResponseJson<Boolean>> observer) {
        App.getApiXiaoanbao1().isBindWechatPublic()
                .compose(new RxIoTransformer<ResponseJson<Boolean>>())
                .subscribe(observer);
    }

    /**
     * 是否在内网 内网地址
     */
    public static void reqIsintranet(Observer< ResponseJson<IntranetEntity> > observer) {
        // Unlike the helpers above, threading is set here explicitly: the request runs on an IO
        // thread and delivery happens on the main thread.
        App.getApiXiaoanbao1().schoolgoIntranet()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取班级晨检异常打卡
     */
    public static void reqClassMorningCheckdictionary(String entity,String field, final ReqCallback<List<MorningExceptionBean>> callback, final int switchId) {
        // Errors never reach the callback: only onNext is overridden, so a failed request is left
        // to HandleErrorSubscriber and onCallback is not called.
        App.getApiXiaoanbao1().classMorningCheckdictionary(entity,field)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HandleErrorSubscriber<ResponseJson<List<MorningExceptionBean>>>() {
                    @Override
                    public void onNext(ResponseJson<List<MorningExceptionBean>> listResponseJson) {
                        // Passes whatever getData() returns, null included, together with the
                        // caller's switchId as the tag.
                        callback.onCallback(listResponseJson.getData(),switchId);
                    }
                });
    }


    /**
     * 晨检
     */
    public static void reqClassMorningCheckSave(String json, Subscriber<ResponseJson<String>> subscriber) {
        // The payload goes out as an already serialized JSON string.
        App.getApiXiaoanbao1().classMorningSava(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * 学校获取群ID
     */
    public static void reqschoolGetRongGroup(String schoolId, Subscriber<ResponseJson< List<TreeItemEntity>>> subscriber) {
        App.getApiXiaoanbao1().schoolGetRongGroup(schoolId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
