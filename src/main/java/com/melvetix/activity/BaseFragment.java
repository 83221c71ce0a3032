/*
 * Base fragment that ties itself to a BaseActivity host, shares that activity's handler, keeps its
 * own main-looper handler, and inflates and initializes its view only once per instance. onAttach
 * stores the host, onCreate runs handler setup and initData the first time, onCreateView inflates
 * getLayoutId into rootView and reuses it afterwards, and onViewCreated runs initView and
 * setListener once. setUserVisibleHint, as used by ViewPager, drives onLazyLoad and onLazyUnload,
 * with onLazyLoad held back until the view exists. The lifecycle overrides log each step under the
 * subclass's simple name.
 */
package com.melvetix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melvetix.util.Logger;

import messaging.MessageHandler;

/**
 * @describe 作为 Fragment 基类,接管 Fragment 的生命周期,形成统一管理,实现以下
 *           功能: 1.实现与 Activity 的手动对接 ; 2.统一 Activity Handler ; 3.统一
 *           Fragment Handler ; 4.支持 ViewPager 的预加载 ; 5.提供常用 API 的模板回调 ;
 */
@SuppressLint({"NewApi", "ClickableViewAccessibility"})
@SuppressWarnings("deprecation")
public abstract class BaseFragment extends Fragment {

    /**
     * 下面的属性应该是在子类中可用的
     */
    /*----------------------------------------*/
    // Context 上下文，已手动绑定，设立该属性可以判空，以避免 getActivity 为null 时操作上下文发生空指针异常
    protected BaseActivity activity;
    // 本 Fragment 的 handler
    protected MessageHandler myHandler = new MessageHandler(Looper.getMainLooper());
    // 父类Activity的handler
    protected MessageHandler activityHandler;
    // 根视图
    protected View rootView;

    /*----------------------------------------*/
    /**
     * 下面的属性应该是在子类中不可用的
     */

    /*----------------------------------------*/
    // VP 是否可见标识，用于 VP 预懒加载
    protected boolean visibleToUser;
    // 该 Fragment 是否已加载成功
    private boolean lazyLoaded = false;
    // 是否已经初始化过 ui，用于 VP 懒加载 ui
    public boolean viewInitialized = false;
    // 当前类名
    private String tagName = this.getClass().getSimpleName();
    /*----------------------------------------------------------------------------------------
     *功能说明：获取Activity的handler
     *------------------------------------------------------------------------------------------*/
    private Handler initActivityHandler() {
        // activity must already be set by attachActivity, so this relies on onAttach running
        // before onCreate, as the fragment lifecycle orders them.
        activityHandler = activity.handler;
        return activityHandler;
    }

    /*
     * ViewById: 控件上的事件回调
     ************************************/
    /*----------------------------------------------------------------------------------------
     *功能说明：findViewById类型安全版
     *------------------------------------------------------------------------------------------*/
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // Before onCreateView has inflated the layout, every lookup yields null.
        if (rootView == null) return null;
        return (T) rootView.findViewById(id);
    }

    /*----------------------------------------------------------------------------------------
     *功能说明：手动关联上下文
     *------------------------------------------------------------------------------------------*/
    protected void attachActivity(Context context) {
        Logger.info(tagName, "onAttach...");
        // The context argument is not used; the host comes from getActivity, and a host that is
        // not a BaseActivity aborts the attach with ClassCastException.
        if (getActivity() instanceof BaseActivity) {
            activity = (BaseActivity) getActivity();
        } else {
            throw new ClassCastException("activity must extends BaseActivity");
        }
    }

    /*----------------------------------------------------------------------------------------
     *功能说明：子类初始化数据
     *参数说明：savedInstanceState
     *------------------------------------------------------------------------------------------*/
    protected abstract void initData(Bundle savedInstanceState);

    /*----------------------------------------------------------------------------------------
     *功能说明：接收该 Fragment 发送给它的消息回调
     *参数说明：msg
     *------------------------------------------------------------------------------------------*/
    @Deprecated
    protected void dispatchMessage(Message msg) {

    }

    /*----------------------------------------------------------------------------------------
     *功能说明：初始化UI
     *参数说明：rootView、savedInstanceState
     *------------------------------------------------------------------------------------------*/
    protected abstract void initView(View rootView, Bundle savedInstanceState);

    /*----------------------------------------------------------------------------------------
     *功能说明：初始化布局文件
     *------------------------------------------------------------------------------------------*/
    protected abstract int getLayoutId();

    /*----------------------------------------------------------------------------------------
     *功能说明：初始化myHandler
     *------------------------------------------------------------------------------------------*/
    private void initMyHandler() {
        myHandler.setMessageListener(new MessageHandler.MessageListener() {
            @Override
            public void handleMessage(Message msg) {
                // dispatchMessage is empty by default, so messages sent to myHandler do nothing
                // unless a subclass overrides it.
                BaseFragment.this.dispatchMessage(msg);
            }
        });
    }

    public MessageHandler getMyHandler() {
        return myHandler;
    }

    /*
     * LazyLoad: 懒加载部分
     ************************************/
    /*----------------------------------------------------------------------------------------
     *功能说明：真正适合做懒加载的钩子
     *使用说明： 当真正懒加载时触发
     *------------------------------------------------------------------------------------------*/
    public void onLazyLoad() {
        Logger.info(tagName, "懒加载开始....");
    }

    /*----------------------------------------------------------------------------------------
     *功能说明：不可见时的懒加载, 仅VP预加载时会被调用, 非预加载不会被调用
     *------------------------------------------------------------------------------------------*/
    protected void onLazyUnload() {
        Logger.info(tagName, "懒加载结束----");
    }

    /*----------------------------------------------------------------------------------------
     *功能说明：尝试懒加载，如果已加载并且是可见的才能加载哦
     *------------------------------------------------------------------------------------------*/
    protected void tryLazyLoad() {
        // Both flags are needed: a visible fragment whose view is not built yet must not load, and
        // onViewCreated checks visibility itself to cover that case.
        if (lazyLoaded && visibleToUser) {
            onLazyLoad();
        }
    }

    public void setMyHandler(MessageHandler myHandler) {
        // A handler set here after onCreate gets no listener from initMyHandler, so its messages
        // do not reach dispatchMessage.
        this.myHandler = myHandler;
    }

    /*----------------------------------------------------------------------------------------
     *功能说明：系统方法透传
     *------------------------------------------------------------------------------------------*/

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.info(tagName, "onActivityCreated...");
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        // super.onAttach(context) in androidx forwards to the deprecated onAttach(Activity), whose
        // version check keeps attachActivity from running again on M and above.
        this.attachActivity(context);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(tagName, "onCreate...");
        super.onCreate(savedInstanceState);
        // Every subclass is opted into options-menu callbacks.
        this.setHasOptionsMenu(true);
        // After the first onViewCreated has set lazyLoaded, a repeated onCreate on this instance
        // skips handler setup and initData.
        if (!lazyLoaded) {
            Logger.info(tagName, "初始化化：ActivityHandler、MyHandler、initData");
            initActivityHandler();
            initMyHandler();
            initData(getArguments());
        } else {
            Logger.info(tagName, "初始化过，不用重复初始化：ActivityHandler、MyHandler、initData");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Logger.info(tagName, "onCreateView...");
        // rootView is only ever assigned here and never cleared, so when the view is rebuilt after
        // onDestroyView, the first inflated view is returned again and no layout is inflated.
        if (rootView == null) { // 当前 view 不存在，需要重新加载
            Logger.info(tagName, "当前view不存在，需要重新加载");
            // Each first inflation forces the host activity into portrait.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            rootView = inflater.inflate(getLayoutId(), container, false);
            // Returning true consumes touches that reach the root itself, so they do not fall
            // through to views behind this fragment's layout.
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else { // 当前 view 存在，不需要重新加载
            Logger.info(tagName, "当前view存在，不需要重新加载");

        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        Logger.info(tagName, "onDestroy...");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.info(tagName, "onDestroyView...");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger.info(tagName, "onDetach...");
        super.onDetach();
    }

    @Override
    public void onPause() {
        Logger.info(tagName, "onPause...");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.info(tagName, "onResume...");
        super.onResume();
    }

    @Override
    public void onStart() {
        Logger.info(tagName, "onStart...");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.info(tagName, "onStop...");
        super.onStop();
    }

    /*----------------------------------------------------------------------------------------
     *功能说明：View 已创建, 在这里初始化一些与 View 有关的属性
     *------------------------------------------------------------------------------------------*/
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.info(tagName, "onViewCreated...");
        // Paired with the rootView reuse in onCreateView: a rebuilt view is the same object, so
        // initView and setListener are not run on it again.
        if (!lazyLoaded) {
            Logger.info(tagName, "初始化ui：initView、setListener、onLazyLoad");
            // initView gets rootView, the same object onCreateView returned as view.
            initView(rootView, savedInstanceState);
            // Setting lazyLoaded lets later setUserVisibleHint(true) calls reach onLazyLoad.
            lazyLoaded = true;
            viewInitialized = true;
            setListener();
            // Covers a fragment made visible before its view existed: e.g. ViewPager calls
            // setUserVisibleHint(true) first, tryLazyLoad finds lazyLoaded false and skips, and
            // the load happens here instead.
            if (getUserVisibleHint()) {
                onLazyLoad();
            }
        } else {
            Logger.info(tagName, "初始化过，不用初始化ui：initView、setListener、onLazyLoad");
        }
    }

    /*----------------------------------------------------------------------------------------
     *功能说明：该 Fragment 可见或不可见时被调用
     *------------------------------------------------------------------------------------------*/
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        Logger.info(tagName, "setUserVisibleHint : " + isVisibleToUser);

        super.setUserVisibleHint(isVisibleToUser);

        // Stored before the branch because tryLazyLoad reads visibleToUser.
        this.visibleToUser = isVisibleToUser;

        /**
         * 执行懒加载
         */
        if (isVisibleToUser) {
            // Runs on every switch to visible once the view is built, not only the first time;
            // e.g. swiping away gives onLazyUnload and swiping back gives onLazyLoad again.
            this.tryLazyLoad();
        } else {
            // Hidden fragments get onLazyUnload even if they were never loaded, such as a page
            // that ViewPager preloads with a false hint.
            this.onLazyUnload();
        }
    }

    /*----------------------------------------------------------------------------------------
     *功能说明：子类设置监听器
     *------------------------------------------------------------------------------------------*/
    protected void setListener(){}

    /*兼容低版本*/
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On M and above, onAttach(Context) has already called attachActivity, so the call here is
        // limited to earlier versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            attachActivity(activity);
        }
    }
}
