/*
 * Declares the client side of the app's HTTP backend as a Retrofit interface: each abstract method
 * stands for one call to a path under /interface/api2, covering accounts, schools, classes,
 * notices, homework, morning checks, groups and messages. Retrofit turns each call into a request,
 * taking @Query arguments into the URL of GET requests and @Field arguments into form-encoded
 * bodies of POST requests. Most methods emit the decoded reply wrapped in ResponseJson with a
 * typed payload; a few use a raw ResponseJson or plain Object. Paged lists take an int current
 * page and return a FeedResponseData of items. The interface holds no state beyond the endpoint
 * constant, so calls need no set order.
 */
package com.drasarel.xiaoanbao.init;

import com.drasarel.xiaoanbao.account.AccountEntity;
import com.drasarel.xiaoanbao.entity.NewVersionBean;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.jpush.PushNoticeEntity;
import com.drasarel.xiaoanbao.rongcloud.GroupUserEntity;
import com.drasarel.xiaoanbao.ui.classroom.entity.ClassCheckBean;
import com.drasarel.xiaoanbao.ui.classroom.entity.ClassEntity;
import com.drasarel.xiaoanbao.ui.classroom.entity.ClassFileEntity;
import com.drasarel.xiaoanbao.ui.classroom.entity.ClassNoticeEntity;
import com.drasarel.xiaoanbao.ui.classroom.entity.NoticeStatisticEntity;
import com.drasarel.xiaoanbao.ui.classroom.entity.PatriarchsEntity;
import com.drasarel.xiaoanbao.ui.classroom.entity.RedPotBean;
import com.drasarel.xiaoanbao.ui.classroom.entity.StudentEntity;
import com.drasarel.xiaoanbao.ui.classroom.entity.TimetableResponseData;
import com.drasarel.xiaoanbao.ui.classroom.homework.CalendarResultBean;
import com.drasarel.xiaoanbao.ui.classroom.homework.HomeworkEntity;
import com.drasarel.xiaoanbao.ui.classroom.morningcheck.MorningCheckBean;
import com.drasarel.xiaoanbao.ui.classroom.morningcheck.MorningExceptionBean;
import com.drasarel.xiaoanbao.ui.mine.SystemMsgEntity;
import com.drasarel.xiaoanbao.ui.school.FileEntity;
import com.drasarel.xiaoanbao.ui.school.ImageEntity;
import com.drasarel.xiaoanbao.ui.school.NoticeEntity;
import com.drasarel.xiaoanbao.ui.school.SchoolEntity;
import com.drasarel.xiaoanbao.ui.school.SchoolMenuEntity;
import com.drasarel.xiaoanbao.ui.school.TeacherEntity;
import com.drasarel.xiaoanbao.ui.school.TreeItemEntity;
import com.drasarel.xiaoanbao.ui.school.feed.FeedItemEntity;
import com.drasarel.xiaoanbao.ui.school.feed.FeedResponseData;
import com.drasarel.xiaoanbao.ui.school.intranet.ClassMorningCheckEntity;
import com.drasarel.xiaoanbao.ui.school.intranet.ManageClassEntity;
import com.drasarel.xiaoanbao.ui.school.intranet.StudentFeeBean;
import com.drasarel.xiaoanbao.ui.school.intranet.IntranetEntity;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Has no bodies of its own; a Retrofit instance builds the working implementation, and each
 * method's Observable return type needs an RxJava call adapter on that instance. With that
 * adapter, the request is sent on subscription rather than when the method is called.
 */
public interface ApiXiaoanbao1 {
    /**
     * Interface fields are implicitly public, static and final, so the modifiers add nothing.
     * Retrofit requires a base URL to end in "/". The paths below start with "/", so they resolve
     * from the host root: "/interface/api2/login" against this value gives the host followed by
     * "/interface/api2/login".
     */
    public final static String endpoint = "https://www.school-api.example/";

    /**
     * Sends noticeId as a query parameter, e.g. "42" becomes ?noticeId=42. If noticeId is null,
     * Retrofit drops the parameter instead of sending an empty value. The payload is a list of
     * per-notice statistic rows.
     */
    @GET("/interface/api2/school/confimstatistics")
    Observable<ResponseJson<List<NoticeStatisticEntity>>> schoolNoticeStatistics(@Query("noticeId") String noticeId);

    /**
     * Takes no arguments, so the URL is just the path. The payload is decoded as a map from String
     * to String, and its keys come from the server.
     */
    @GET("/interface/api2/main/upload-token")
    Observable<ResponseJson<Map<String, String>>> uploadToken();

    @FormUrlEncoded
    @POST("/interface/api2/school/confiminsidenotice")
    Observable<ResponseJson<Boolean>> schoolconfiminsidenotice(@Field("userId") String userId,
                                                               @Field("noticeId") String noticeId);

    /**
     * Sends the same two form fields as the confirm call above but to a different path. The caller
     * gets back a Boolean payload.
     */
    @FormUrlEncoded
    @POST("/interface/api2/school/isconfim")
    Observable<ResponseJson<Boolean>> schoolNoticeIsConfim(@Field("userId") String userId,
                                                           @Field("noticeId") String noticeId);

    /**
     * Each List argument is sent as repeated pairs under one key, e.g. images ["a","b"] becomes
     * images=a&images=b. An empty list adds no pairs, and a null argument is skipped. The Java
     * name teacherIds goes out under the key "ids". confirm is written as "true" or "false". The
     * raw ResponseJson means the payload is not typed.
     */
    @FormUrlEncoded
    @POST("/interface/api2/school/sendinsidenotice")
    Observable<ResponseJson> schoolSendInsideNotice(@Field("createId") String createId,
                                                    @Field("source") String source,
                                                    @Field("schoolId") String schoolId,
                                                    @Field("confirm") boolean confirm,
                                                    @Field("schoolName") String schoolName,
                                                    @Field("publishTime") String publishTime,
                                                    @Field("title") String title,
                                                    @Field("content") String content,
                                                    @Field("images") List<String> images,
                                                    @Field("ids") List<String> teacherIds,
                                                    @Field("groups") List<String> groups);

    /**
     * Pages through notices with current as the page number, e.g. current=2&userId=u1. The result
     * wraps NoticeEntity items in a FeedResponseData.
     */
    @GET("/interface/api2/school/getinsidenotice")
    Observable<ResponseJson<FeedResponseData<NoticeEntity>>> schoolGetInsideNotice(@Query("current") int current,
                                                                                   @Query("userId") String userId);

    /**
     * date is passed through as the caller formats it, since it is a String and not a date type.
     * The summary comes back as a String payload.
     */
    @GET("/interface/api2/school-inspection/summary")
    Observable<ResponseJson<String>> schoolMorningCheckSummary(@Query("schoolId") String schoolId,
                                                               @Query("date") String date);

    /**
     * Takes no arguments and decodes the payload as one IntranetEntity.
     */
    @GET("/interface/api2/school/intranet")
    Observable<ResponseJson<IntranetEntity>> schoolgoIntranet();

    /**
     * The Java argument noticeId goes out under the key "id". classGrades, students and groups are
     * each sent as repeated key pairs, one per element. reply is written as "true" or "false".
     */
    @FormUrlEncoded
    @POST("/interface/api2/class-message/forward")
    Observable<ResponseJson> schoolNoticeFoward(@Field("title") String title,
                                                @Field("id") String noticeId,
                                                @Field("publishTime") String publishTime,
                                                @Field("reply") boolean reply,
                                                @Field("source") String source,
                                                @Field("classGrades") List<String> classGrades,
                                                @Field("students") List<String> students,
                                                @Field("groups") List<String> groups);

    /**
     * Forwards to a different path than schoolNoticeFoward and carries school-side fields in place
     * of the class lists: createId, schoolId, schoolName, confirm and the repeated ids and groups
     * pairs. noticeId is again sent as "id".
     */
    @FormUrlEncoded
    @POST("/interface/api2/school/forwardinsidenotice")
    Observable<ResponseJson> schoolNoticeFowardInsidenotice(@Field("title") String title,
                                                            @Field("id") String noticeId,
                                                            @Field("createId") String createId,
                                                            @Field("source") String source,
                                                            @Field("publishTime") String publishTime,
                                                            @Field("schoolId") String schoolId,
                                                            @Field("schoolName") String schoolName,
                                                            @Field("confirm") boolean confirm,
                                                            @Field("ids") List<String> ids,
                                                            @Field("groups") List<String> groups);

    /**
     * Takes no arguments. The payload is decoded into the same AccountEntity type that login
     * returns.
     */
    @GET("/interface/api2/ys/token")
    Observable<ResponseJson<AccountEntity>> getYingshiToken();

    /**
     * The whole reply is one pre-serialized string under the key "json", so the caller builds the
     * JSON text. The payload is a raw List with no element type.
     */
    @FormUrlEncoded
    @POST("/interface/api2/homework/replyJSON")
    Observable<ResponseJson<List>> classHomeworkReply(@Field("json") String json);

    /**
     * Uses the same single "json" form key as the reply call, at a different path. The payload is
     * left untyped.
     */
    @FormUrlEncoded
    @POST("/interface/api2/homework/saveJSON")
    Observable<ResponseJson> classHomeworkSave(@Field("json") String json);

    /**
     * Combines userId, type and current as query parameters, so ?userId=u1&type=t&current=1
     * fetches the first page for that type.
     */
    @GET("/interface/api2/school/getresource")
    Observable<ResponseJson<FeedResponseData<FileEntity>>> schoolFileList(@Query("userId") String userId,
                                                                          @Query("type") String type,
                                                                          @Query("current") int current);

    /**
     * Returns the image list for the schoolId given as a query parameter.
     */
    @GET("/interface/api2/school/slideshow")
    Observable<ResponseJson<List<ImageEntity>>> schoolCarousel(@Query("schoolId") String schoolId);

    /**
     * Lists the schools tied to userId as SchoolEntity items.
     */
    @GET("/interface/api2/school/getfollowschool")
    Observable<ResponseJson<List<SchoolEntity>>> schoolFollowList(@Query("userId") String userId);

    /**
     * Posts userId and schoolId as form fields. The reply is an untyped ResponseJson.
     */
    @FormUrlEncoded
    @POST("/interface/api2/school/savefollowschool")
    Observable<ResponseJson> schoolSaveFollow(@Field("userId") String userId,
                                              @Field("schoolId") String schoolId);

    /**
     * teacherIds is sent as repeated teacherIds=... pairs, so three ids produce three pairs. The
     * remaining fields are single values.
     */
    @FormUrlEncoded
    @POST("/interface/api2/school/creategroup")
    Observable<ResponseJson> schoolNewGroup(@Field("createId") String createId,
                                            @Field("name") String name,
                                            @Field("schoolId") String schoolId,
                                            @Field("schoolName") String schoolName,
                                            @Field("teacherIds") List<String> teacherIds);

    /**
     * Sends a single string under "schoolResources", so any structure inside it is packed by the
     * caller.
     */
    @FormUrlEncoded
    @POST("/interface/api2/school/upload-image")
    Observable<ResponseJson> schoolUpload_Image(@Field("schoolResources") String schoolResources);

    /**
     * Uses a form POST even though it only reads data. schoolId goes in the body, not the URL, and
     * the payload is a list of tree items.
     */
    @FormUrlEncoded
    @POST("/interface/api2/school/teachertree")
    Observable<ResponseJson<List<TreeItemEntity>>> schoolTeacherTree(@Field("schoolId") String schoolId);

    /**
     * Same payload type as the teacher tree, keyed by userId in the query.
     */
    @GET("/interface/api2/school/grouptree")
    Observable<ResponseJson<List<TreeItemEntity>>> schoolGroupTree(@Query("userId") String userId);

    /**
     * Both mobilePhone and classId are appended as query parameters. The list is decoded as
     * StudentEntity items, not PatriarchsEntity.
     */
    @GET("/interface/api2/class-grade/patriarchs")
    Observable<ResponseJson<List<StudentEntity>>> classPatriarchs(@Query("mobilePhone") String mobilePhone,
                                                                  @Query("classId") String classId);

    /**
     * Fetches one PatriarchsEntity by id.
     */
    @GET("/interface/api2/class-grade/patriarch-detail")
    Observable<ResponseJson<PatriarchsEntity>> classPatriarchDetail(@Query("id") String id);

    /**
     * Searches by mobilePhone and returns a list of TeacherEntity.
     */
    @GET("/interface/api2/class-grade/search-teacher")
    Observable<ResponseJson<List<TeacherEntity>>> classSearchTeacher(@Query("mobilePhone") String mobilePhone);

    /**
     * Single-argument form of the student tree. The overload below hits the same path.
     */
    @GET("/interface/api2/class-grade/student-tree")
    Observable<ResponseJson<List<TreeItemEntity>>> classStudentTree(@Query("mobilePhone") String mobilePhone);

    /**
     * Overload on the same path as the method above; Java picks it by argument count, and this one
     * adds subjectId. If subjectId is null, Retrofit omits it, and the request becomes identical
     * to the one-argument form.
     */
    @GET("/interface/api2/class-grade/student-tree")
    Observable<ResponseJson<List<TreeItemEntity>>> classStudentTree(@Query("mobilePhone") String mobilePhone,
                                                                    @Query("subjectId") String subjectId);

    /**
     * Returns tree items for the classId given in the query.
     */
    @GET("/interface/api2/class-grade/getronggroup")
    Observable<ResponseJson<List<TreeItemEntity>>> classRongGroup(@Query("classId") String classId);

    /**
     * students is sent as repeated students=... pairs next to a single name. The payload is a raw
     * List.
     */
    @FormUrlEncoded
    @POST("/interface/api2/class-grade/save-group")
    Observable<ResponseJson<List>> classSaveGroup(@Field("name") String name,
                                                  @Field("students") List<String> students);

    /**
     * Mirrors the school upload call, with one caller-built string under "classResources".
     */
    @FormUrlEncoded
    @POST("/interface/api2/class-grade/uploadimage")
    Observable<ResponseJson> classUploadImage(@Field("classResources") String classResources);

    /**
     * The Java argument teacherId goes out under the query key "id".
     */
    @GET("/interface/api2/class-grade/teacher-detail")
    Observable<ResponseJson<TeacherEntity>> classTeacherDetail(@Query("id") String teacherId);

    /**
     * Fetches one StudentEntity by id.
     */
    @GET("/interface/api2/class-grade/student-detail")
    Observable<ResponseJson<StudentEntity>> classStudentDetail(@Query("id") String id);

    /**
     * Paged by current, e.g. ?userId=u1&current=3. The items decode as PushNoticeEntity, the same
     * type minePushMessage uses.
     */
    @GET("/interface/api2/my/mymessage")
    Observable<ResponseJson<FeedResponseData<PushNoticeEntity>>> mymessage(@Query("userId") String userId, @Query
            ("current") int current);

    /**
     * 老师调班级课表
     */
    @GET("/interface/api2/class-grade/curriculum")
    Observable<ResponseJson<TimetableResponseData>> classCurriculum(@Query("classId") String classId);

    /**
     * 老师端删除学生
     */
    @GET("/interface/api2/class-grade/delete-student")
    Observable<ResponseJson<FeedResponseData<FileEntity>>> deleteStudent(@Query("studentId") String studentId);

    /**
     * 老师端删除家长
     */
    @FormUrlEncoded
    @POST("/interface/api2/class-grade/delete-patriarch")
    Observable<ResponseJson> classDeletePatriarch(@Field("id") String patriarchId);

    /**
     * 老师端删除教师
     */
    @GET("/interface/api2/class-grade/delete-teacher")
    Observable<ResponseJson<FeedResponseData<FileEntity>>> deleteTeacher(@Query("id") String teacherId);

    /**
     * 老师端删除校园公告
     */
    @GET("/interface/api2/school/delete-insidenotice")
    Observable<ResponseJson<FeedResponseData<FileEntity>>> deleteInsidenotice(@Query("messageId") String messageId);

    /**
     * 老师端删除班级消息
     */
    @GET("/interface/api2/class-message/delete-message")
    Observable<ResponseJson<FeedResponseData<FileEntity>>> deleteClassMessage(@Query("messageId") String messageId);

    /**
     * Returns the classes for schoolId as ManageClassEntity items.
     */
    @GET("/interface/api2/class-grade/getclassgrade")
    Observable<ResponseJson<List<ManageClassEntity>>> getAllClassBySchoolid(@Query("schoolId") String schoolId);

    /**
     * Calls the bare school path with no parameters. The payload is decoded as ClassFileEntity
     * items.
     */
    @GET("/interface/api2/school")
    Observable<ResponseJson<List<ClassFileEntity>>> getAllSchools();

    /**
     * 根据id插在一个班级
     */
    @GET("/interface/api2/class-grade/saveclassgrade")
    Observable<ResponseJson<FeedResponseData<FileEntity>>> saveClassGrade(@Query("id") String id,
                                                                          @Query("name") String name,
                                                                          @Query("schoolId") String schoolId,
                                                                          @Query("createAuthor") String createAuthor,
                                                                          @Query("createId") String createId,
                                                                          @Query("classType") int classType);


    /**
     * 修改学生信息
     */
    @GET("/interface/api2/class-grade/save-student")
    Observable<ResponseJson<FeedResponseData<FileEntity>>> saveStudent(@Query("classId") String classId,
                                                                       @Query("className") String className,
                                                                       @Query("name") String name,
                                                                       @Query("nationality") String nationality,
                                                                       @Query("birthday") String birthday,
                                                                       @Query("address") String address,
                                                                       @Query("createAuthor") String createAuthor,
                                                                       @Query("createId") String createId,
                                                                       @Query("sex") int sex,
                                                                       @Query("lunchInSchool") int lunchInSchool);

    /**
     * 添加教师
     */
    @GET("/interface/api2/class-grade/save-teacher")
    Observable<ResponseJson<FeedResponseData<FileEntity>>> saveTeacher(@Query("classId") String classId,
                                                                       @Query("mobilePhone") String mobilePhone,
                                                                       @Query("name") String name,
                                                                       @Query("createAuthor") String createAuthor,
                                                                       @Query("createId") String createId,
                                                                       @Query("sex") int sex,
                                                                       @Query("subjectIds") String subjectIds);

    /**
     * Returns the subjects for schoolId, decoded as FileEntity items.
     */
    @GET("/interface/api2/class-grade/getschoolsubject")
    Observable<ResponseJson<List<FileEntity>>> getSchoolSubject(@Query("schoolId") String schoolId);

    /**
     * 轮播
     */
    @GET("/interface/api2/class-grade/carousel")
    Observable<ResponseJson<List<ClassEntity>>> classCarousel(@Query("classId") String classId);

    /**
     * The Java argument rongId goes out under the query key "id". The reply is decoded as a single
     * SchoolMenuEntity.
     */
    @GET("/interface/api2/main/name")
    Observable<ResponseJson<SchoolMenuEntity>> rongId2Name(@Query("id") String rongId);

    /**
     * Shares its path and parameter with classGroupTree2 further down. The two differ only in
     * decoding the payload as TreeItemEntity here versus FileEntity there, so the caller picks the
     * shape by the method it calls.
     */
    @GET("/interface/api2/class-grade/group-tree")
    Observable<ResponseJson<List<TreeItemEntity>>> classGroupTree(@Query("mobilePhone") String mobilePhone);

    /**
     * Posts itemId as a form field and receives a String payload.
     */
    @FormUrlEncoded
    @POST("/interface/api2/school/helpitem")
    Observable<ResponseJson<String>> helpitem(@Field("itemId") String itemId);

    /**
     * A paged list fetched by form POST, with current in the body instead of the query. schoolId
     * and itemId select the feed.
     */
    @FormUrlEncoded
    @POST("/interface/api2/school/item")
    Observable<ResponseJson<FeedResponseData<FeedItemEntity>>> schoolFeedList(@Field("schoolId") String schoolId,
                                                                              @Field("itemId") String itemId,
                                                                              @Field("current") int current);

    /**
     * Returns the menu entries for schoolId.
     */
    @GET("/interface/api2/school/menu")
    Observable<ResponseJson<List<SchoolMenuEntity>>> schoolMenu(@Query("schoolId") String schoolId);

    /**
     * 请求app更新
     */
    @GET("/interface/api2/main/app-version")
    Observable<ResponseJson<NewVersionBean>> checkNewVersion(@Query("type") String platform);

    /**
     * 引导页图
     */
    @GET("/interface/api2/main/guide-img")
    Observable<ResponseJson<String>> guideImg();

    /**
     * Returns GroupUserEntity members of groupId from the class-grade path. The school-side
     * counterpart uses the same parameter and type.
     */
    @GET("/interface/api2/class-grade/getrongusers")
    Observable<ResponseJson<List<GroupUserEntity>>> classRongGroupUsers(@Query("groupId") String groupId);

    /**
     * Sends five form fields. anonymity is written as "true" or "false", and teacherName travels
     * with teacherId.
     */
    @FormUrlEncoded
    @POST("/interface/api2/school/leavemessage")
    Observable<ResponseJson> schoolLeaveMessage(@Field("schoolId") String schoolId, @Field("teacherId") String
            teacherId, @Field("teacherName") String teacherName, @Field("content") String content, @Field("anonymity")
                                                        boolean anonymity);

    /**
     * Lists TeacherEntity items for schoolId.
     */
    @GET("/interface/api2/school/leaveteacher")
    Observable<ResponseJson<List<TeacherEntity>>> schoolLeaveMessageTeachers(@Query("schoolId") String schoolId);

    /**
     * Posts the message id as a form field. The reply is untyped.
     */
    @FormUrlEncoded
    @POST("/interface/api2/school/delete-message")
    Observable<ResponseJson> schoolDeleteMessage(@Field("id") String id);

    /**
     * Sends groupId and mobile and gets back a Boolean payload.
     */
    @FormUrlEncoded
    @POST("/interface/api2/school/isgag")
    Observable<ResponseJson<Boolean>> classIsMute(@Field("groupId") String groupId, @Field("mobile") String mobile);

    /**
     * minute is a String, so the caller formats the duration, e.g. "30" gives minute=30.
     */
    @FormUrlEncoded
    @POST("/interface/api2/school/addgaggroup")
    Observable<ResponseJson> classMute(@Field("groupId") String groupId, @Field("minute") String minute);

    /**
     * Needs only groupId, unlike the mute call, which also takes a duration.
     */
    @FormUrlEncoded
    @POST("/interface/api2/school/removegaggroup")
    Observable<ResponseJson> classUnMute(@Field("groupId") String groupId);


    /**
     * School-side group lookup keyed by userId. The class-side one is keyed by classId.
     */
    @GET("/interface/api2/school/getronggroup")
    Observable<ResponseJson<List<TreeItemEntity>>> schoolGetRongGroup(@Query("userId") String userId);

    /**
     * Same query key and payload type as classRongGroupUsers, but under the school path.
     */
    @GET("/interface/api2/school/getrongusers")
    Observable<ResponseJson<List<GroupUserEntity>>> schoolRongGroupUsers(@Query("groupId") String groupId);

    /**
     * Posts mobilePhone and studentId as form fields. classStudentAttention sends these same two
     * keys among others.
     */
    @FormUrlEncoded
    @POST("/interface/api2/class-grade/cancel-attention")
    Observable<ResponseJson> classStudentUnAttention(@Field("mobilePhone") String mobilePhone, @Field("studentId") String
            studentId);

    /**
     * Posts userId and schoolId to a different path than the follow calls.
     */
    @FormUrlEncoded
    @POST("/interface/api2/school/removefollowschool")
    Observable<ResponseJson> schoolUnfollow(@Field("userId") String userId, @Field("schoolId") String schoolId);

    /**
     * Takes no arguments and decodes the payload as a plain list of FeedItemEntity, without
     * paging.
     */
    @GET("/interface/api2/main/default-for-ios")
    Observable<ResponseJson<List<FeedItemEntity>>> firstTab();

    /**
     * Paged search: keyword and current go in the query, e.g. ?keyword=abc&current=1.
     */
    @GET("/interface/api2/school/searchschool")
    Observable<ResponseJson<FeedResponseData<TreeItemEntity>>> schoolSearch(@Query("keyword") String keyword, @Query
            ("current") int current);

    /**
     * Takes the same two form fields as schoolSaveFollow and schoolUnfollow but posts to its own
     * path.
     */
    @FormUrlEncoded
    @POST("/interface/api2/school/setfollowschool")
    Observable<ResponseJson> schoolSetFollow(@Field("userId") String userId, @Field("schoolId") String schoolId);

    /**
     * The Java argument phone is sent under the form key "username".
     */
    @FormUrlEncoded
    @POST("/interface/api2/accountVerify")
    Observable<ResponseJson> accountVerify(@Field("username") String phone);

    /**
     * 根据手机号和密码登陆
     */
    @FormUrlEncoded
    @POST("/interface/api2/login")
    Observable<ResponseJson<AccountEntity>> login(@Field("username") String phone,
                                                  @Field("password") String password);

    /**
     * Posts username and password the same way as login. The reply is untyped.
     */
    @FormUrlEncoded
    @POST("/interface/api2/retrieve")
    Observable<ResponseJson> retrieve(@Field("username") String phone,
                                      @Field("password") String password);

    /**
     * Adds name to the username and password pair. phone is again sent as "username".
     */
    @FormUrlEncoded
    @POST("/interface/api2/register")
    Observable<ResponseJson> register(@Field("name") String name,
                                      @Field("username") String phone,
                                      @Field("password") String password);

    /**
     * 获取我关注学校/班级发布的消息
     */
    @GET("/interface/api2/message")
    Observable<ResponseJson<FeedResponseData<SystemMsgEntity>>> mineSystemMessage();

    /**
     * 获取推送消息
     *
     * @requestField [current]
     */
    @GET("/interface/api2/system-message")
    Observable<ResponseJson<FeedResponseData<PushNoticeEntity>>> minePushMessage(@Query("current") int current);

    /**
     * 注销系统消息
     *
     * @requestField [id]
     */
    @FormUrlEncoded
    @POST("/interface/api2/system-message/delete")
    Observable<ResponseJson<String>> minePushMessageDel(@Field("id") String id);

    /**
     * 注销我的关注消息
     *
     * @requestField [id]
     */
    @FormUrlEncoded
    @POST("/interface/api2/message/delete")
    Observable<ResponseJson<String>> mineAttentionMessageDel(@Field("id") String id);

    /**
     * 修改密码
     *
     * @param password         新密码
     * @param originalPassword 原密码
     */
    @FormUrlEncoded
    @POST("/interface/api2/my/change-password")
    Observable<ResponseJson> changepassword(@Field("password") String password, @Field("originalPassword") String
            originalPassword);

    /**
     * Returns a bare Object instead of a ResponseJson, so the configured converter decides what
     * the caller receives. The form key "portrit" is sent exactly as spelled. sex is a String
     * here, while the student and teacher calls use an int.
     */
    @FormUrlEncoded
    @POST("/interface/api2/my/change-profile")
    Observable<Object> changeProfile(@Field("portrit") String portrit,
                                     @Field("name") String name,
                                     @Field("sex") String sex);

    /**
     * 是否开放广告
     */
    @GET("/interface/api2/main/ads")
    Observable<ResponseJson<MorningCheckBean>> isAdOpen();

    /**
     * 是否绑定微信公众号
     */
    @GET("/interface/api2/user/binding")
    Observable<ResponseJson<Boolean>> isBindWechatPublic();

    /**
     * 获取我的信息
     */
    @GET("/interface/api2/my")
    Observable<ResponseJson<AccountEntity>> myInfo();

    /**
     * 获取班级资源
     */
    @GET("/interface/api2/class-grade/getresource")
    Observable<ResponseJson<FeedResponseData<FileEntity>>> classFiles(@Query("classId") String classId, @Query("type")
    String type, @Query("length") int length, @Query("current") int current);

    /**
     * The query key "classGrade.schoolId" is sent with its dot as part of the name, e.g.
     * classGrade.schoolId=s1&date=...&current=1.
     */
    @GET("/interface/api2/school-inspection/class")
    Observable<ResponseJson<FeedResponseData<ClassMorningCheckEntity>>> classGetMorningCheckState(@Query
                                                                                                          ("classGrade.schoolId")
                                                                                                          String schoolId,
                                                                                                  @Query("date")
                                                                                                          String date,
                                                                                                  @Query("current")
                                                                                                          int current);

    /**
     * 获取班级树
     *
     * @requestField [mobilePhone]
     */
    @GET("/interface/api2/class-grade/group-tree")
    Observable<ResponseJson<List<FileEntity>>> classGroupTree2(@Query("mobilePhone") String mobilePhone);

    /**
     * 检查作业
     *
     * @requestField [homeworkId, studentId]
     */
    @FormUrlEncoded
    @POST("/interface/api2/homework/check")
    Observable<ResponseJson> classHomeworkCheck(@Field("homeworkId") String homeworkId,
                                                @Field("studentId") String studentId);

    /**
     * 获取作业列表年级
     */
    @GET("/interface/api2/homework/class-grades")
    Observable<ResponseJson<List<FileEntity>>> classHomeworkGrades(@Query("subjectId") String subjectId, @Query("date")
    String date);

    /**
     * category is an int query value, written as its decimal text. It is combined with classId and
     * date to select MorningCheckBean rows.
     */
    @GET("/interface/api2/inspection/class-grade")
    Observable<ResponseJson<List<MorningCheckBean>>> classMorningCHeck(@Query("classId") String classId,
                                                                       @Query("date") String date,
                                                                       @Query("category") int category);

    /**
     * Sends entity and field as query parameters. The payload is decoded as a list of
     * MorningExceptionBean.
     */
    @GET("/interface/api2/main/dictionary")
    Observable<ResponseJson<List<MorningExceptionBean>>> classMorningCheckdictionary(@Query("entity") String entity,
                                                                                     @Query("field") String field);

    /**
     * Shares its path with classMessage2. This variant sends patriarchId, while the other sends a
     * class id, so the server tells them apart by which key is present. length and current control
     * page size and page number.
     */
    @GET("/interface/api2/class-message")
    Observable<ResponseJson<FeedResponseData<ClassNoticeEntity>>> classMessage(@Query("userType") String role, @Query
            ("patriarchId") String patriarchId, @Query("length") int length, @Query("current") int current);

    /**
     * Same path as classMessage, but the class id is sent under a lowercase "classid" key.
     * classAllMessage2 uses "classId" instead.
     */
    @GET("/interface/api2/class-message")
    Observable<ResponseJson<FeedResponseData<ClassNoticeEntity>>> classMessage2(@Query("userType") String role, @Query
            ("classid") String classId, @Query("length") int length, @Query("current") int current);

    /**
     * GET with id and classId in the query. The performance counterpart below sends the same pair
     * as a form body.
     */
    @GET("/interface/api2/class-message/replied-statistics")
    Observable<ResponseJson<List<NoticeStatisticEntity>>> classNoticeStatistics(@Query("id") String id,
                                                                                @Query("classId") String classId);

    /**
     * Sends id and classId in a form body, unlike the GET-based class notice statistics above.
     */
    @FormUrlEncoded
    @POST("/interface/api2/class-performance/replied-statistics")
    Observable<ResponseJson<List<NoticeStatisticEntity>>> classCheckStatistics(@Field("id") String id,
                                                                               @Field("classId") String classId);

    /**
     * Adds userId to the role, classId, length and current parameters, on a different path from
     * classMessage.
     */
    @GET("/interface/api2/class-message/classMessage")
    Observable<ResponseJson<FeedResponseData<ClassNoticeEntity>>> classAllMessage2(@Query("userType") String role, @Query
            ("classId") String classId, @Query("length") int length, @Query("current") int current, @Query("userId") String
                                                                                           userId);

    /**
     * Sends the whole record as a caller-built string under "json". The payload is a String.
     */
    @FormUrlEncoded
    @POST("/interface/api2/inspection/save")
    Observable<ResponseJson<String>> classMorningSava(@Field("json") String json);

    /**
     * Filters by subjectId, date and classId, all sent as query parameters.
     */
    @GET("/interface/api2/homework/students")
    Observable<ResponseJson<List<FileEntity>>> classHomeworkStudentIsFinish(@Query("subjectId") String subjectId,
                                                                            @Query("date") String date,
                                                                            @Query("classId") String classId);

    /**
     * 返回当前老师拥有的科目
     */
    @GET("/interface/api2/homework/subjects")
    Observable<ResponseJson<List<FileEntity>>> classHomeworkSubjects();

    /**
     * Returns the subject list for classId, decoded as FileEntity.
     */
    @GET("/interface/api2/homework/patriarchsubjects")
    Observable<ResponseJson<List<FileEntity>>> classpatriarchsubjects(@Query("classId") String classId);

    /**
     * Returns TeacherEntity items for classId.
     */
    @GET("/interface/api2/class-grade/teachers")
    Observable<ResponseJson<List<TeacherEntity>>> classTeachers(@Query("classId") String classId);

    /**
     * Posts messageId and patriarchId. classCheckReply sends the same pattern with performanceId.
     */
    @FormUrlEncoded
    @POST("/interface/api2/class-message/reply")
    Observable<ResponseJson> classNoticeReply(@Field("messageId") String messageId,
                                              @Field("patriarchId") String patriarchId);

    /**
     * images, groups, classGrades and students each become repeated key pairs. An empty list sends
     * nothing for that key. reply is written as "true" or "false".
     */
    @FormUrlEncoded
    @POST("/interface/api2/class-message/save")
    Observable<ResponseJson> classPublishNotice(@Field("title") String title,
                                                @Field("publishTime") String publishTime,
                                                @Field("source") String source,
                                                @Field("reply") boolean reply,
                                                @Field("content") String content,
                                                @Field("images") List<String> images,
                                                @Field("groups") List<String> groups,
                                                @Field("classGrades") List<String> classGrades,
                                                @Field("students") List<String> students);

    /**
     * Posts performanceId and studentId and decodes a single ClassCheckBean.
     */
    @FormUrlEncoded
    @POST("/interface/api2/class-performance/patriarch-look")
    Observable<ResponseJson<ClassCheckBean>> classCheckDetail(@Field("performanceId") String performanceId,
                                                              @Field("studentId") String studentId);

    /**
     * 获取分类
     */
    @GET("/interface/api2/study/menu")
    Observable<ResponseJson<List<SchoolMenuEntity>>> classStudyMenu();


    /**
     * 获取二级目录
     */
    @FormUrlEncoded
    @POST("/interface/api2/study/item")
    Observable<ResponseJson<FeedResponseData<FeedItemEntity>>> classStudyItem(@Field("programId") String programId,
                                                                              @Field("current") int current);

    /**
     * 获取未回看记录
     */
    @GET("/interface/api2/class-grade/not-confirmed-number")
    Observable<ResponseJson<RedPotBean>> classNotConformNum(@Query("id") String id);

    /**
     * Takes no arguments, unlike the class-side count, which takes an id. The payload is a
     * RedPotBean.
     */
    @GET("/interface/api2/school/not-confirmed-number")
    Observable<ResponseJson<RedPotBean>> schoolNotConformNum();

    /**
     * Returns a FeedResponseData but takes no page argument, so only the title filter is sent.
     */
    @GET("/interface/api2/school/search-item")
    Observable<ResponseJson<FeedResponseData<FeedItemEntity>>> studyResSearch(@Query("title") String title);

    /**
     * Returns ClassEntity items for mobilePhone.
     */
    @GET("/interface/api2/class-grade/attention")
    Observable<ResponseJson<List<ClassEntity>>> classAttention(@Query("mobilePhone") String mobilePhone);

    /**
     * Sends six form fields: name, mobilePhone, studentId, classId, className and appellation.
     */
    @FormUrlEncoded
    @POST("/interface/api2/class-grade/save-attention")
    Observable<ResponseJson> classStudentAttention(@Field("name") String name, @Field("mobilePhone")
    String mobilePhone, @Field("studentId") String studentId, @Field("classId") String classId, @Field
                                                           ("className") String className, @Field("appellation") String
                                                           appellation);

    /**
     * pass is written as "true" or "false" next to the id.
     */
    @FormUrlEncoded
    @POST("/interface/api2/class-grade/pass-attention")
    Observable<ResponseJson> classAttentionPass(@Field("id") String id, @Field("pass") boolean pass);

    /**
     * Posts to the same path as classCheckList2, using patriarchId where the other uses classId.
     * Paging uses length and current in the form body.
     */
    @FormUrlEncoded
    @POST("/interface/api2/class-performance")
    Observable<ResponseJson<FeedResponseData<ClassNoticeEntity>>> classCheckList(@Field("userType") String role, @Field
                                                                        ("patriarchId") String patriarchId,
                                                                                 @Field("length") int length, @Field
                                                                                         ("current") int current);

    /**
     * The class-id variant of classCheckList, with the same role, length and current fields.
     */
    @FormUrlEncoded
    @POST("/interface/api2/class-performance")
    Observable<ResponseJson<FeedResponseData<ClassNoticeEntity>>> classCheckList2(@Field("userType") String role, @Field
            ("classId") String classId, @Field("length") int length, @Field("current") int current);

    /**
     * Posts performanceId and patriarchId as form fields.
     */
    @FormUrlEncoded
    @POST("/interface/api2/class-performance/reply")
    Observable<ResponseJson> classCheckReply(@Field("performanceId") String performanceId,
                                             @Field("patriarchId") String patriarchId);

    /**
     * month is passed through as the caller formats it, along with classId.
     */
    @GET("/interface/api2/studentmealfee/class-grade")
    Observable<ResponseJson<List<StudentFeeBean>>> classMealFee(@Query("classId") String classId,
                                                                @Query("month") String month);

    /**
     * Selects HomeworkEntity items by subjectId, date and studentId.
     */
    @GET("/interface/api2/homework/patriarchhomework")
    Observable<ResponseJson<List<HomeworkEntity>>> classHomeworkPatriarchhomework(@Query("subjectId") String subjectId,
                                                                                  @Query("date") String date, @Query
                                                                                          ("studentId") String studentId);


    /**
     * Takes date, subjectId and studentId, the same three values as the homework list, in a
     * different order. The payload is a CalendarResultBean list.
     */
    @GET("/interface/api2/homework/month-homework-performance")
    Observable<ResponseJson<List<CalendarResultBean>>> homeworkWithCalendar(@Query("date") String date, @Query
            ("subjectId") String subjectId, @Query("studentId") String studentId);

    /**
     * Single-argument overload, sending only messageId.
     */
    @GET("/interface/api2/class-message/class-grades")
    Observable<ResponseJson<List<TreeItemEntity>>> classNoticeClasslist(@Query("messageId") String messageId);

    /**
     * Overload on the same path that adds classId. A null classId is omitted, which makes the
     * request the same as the one-argument form.
     */
    @GET("/interface/api2/class-message/class-grades")
    Observable<ResponseJson<List<TreeItemEntity>>> classNoticeClasslist(@Query("messageId") String messageId, @Query
            ("classId") String classId);

    /**
     * 添加极光id
     */
    @FormUrlEncoded
    @POST("/interface/api2/addRegistrationId")
    Observable<Object> registerJpush(@Field("userId") String userId,
                                     @Field("registrationId") String registrationId);

    /**
     * Sends name and classId as query parameters and returns StudentEntity matches.
     */
    @GET("/interface/api2/class-grade/search-student")
    Observable<ResponseJson<List<StudentEntity>>> classSearchStudent(@Query("name") String name,
                                                                     @Query("classId") String classId);
}
