/*
 * Works through the activity that UnionActivityUtils reports as current. Each add method posts a
 * Runnable to that activity's decor view, inflates a layout and adds it to the
 * android.R.id.content FrameLayout, and the remove methods search that same container. The click
 * tip waits getShowTipTime before it appears and reports a show event. It then asks the ad manager
 * through loadAppControl whether to launch the advertised app if that app is installed. The
 * countdown tip hands its timing to CountdownHelper, whose callbacks update the inflated views.
 */
package com.lannevel.union.sdk.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AppControlListener;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.model.UnionAdInfo;
import com.lannevel.union.sdk.report.SdkReporter;
import com.lannevel.union.sdk.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Adds and removes overlay views (click tips, countdown, reward tip) in the current activity's
 * content frame. The remove methods find views again by tag, and failures are swallowed.
 */
public class ViewUtils {


    /**
     * 点击响应倒计时 提示
     *
     * @param adInfo 广告信息
     */
    public static void addClickViewTips(final UnionAdInfo adInfo) {
        // Returns without showing anything unless every gate passes. The tip source list must be
        // non-empty and contain adInfo.source. The own-package list and the tips text must be
        // non-empty. The package name must be in that list, clickTipsEnabled must be set, and
        // there must be a current activity.
        try {
            final List<String> ownPkgList = AdTool.getAdTool().getAdxManager().getOwnPkgList();
            List<String> showTipSource = AdTool.getAdTool().getAdxManager().getShowTipSource();
            //都还没有拿到配置时不处理。
            if (showTipSource == null || showTipSource.size() == 0) {
                return;
            }
            if (showTipSource != null && !showTipSource.contains(adInfo.source)) {
                return;
            }
            final String tips = AdTool.getAdTool().getAdxManager().getTipsContent();
            //还需要根据包名进行适配。
            if (ownPkgList == null || ownPkgList.size() == 0 || tips == null || TextUtils.isEmpty(tips)) {
                return;
            }
            if (adInfo.pkgName == null || TextUtils.isEmpty(adInfo.pkgName)) {
                return;
            }

            if (!ownPkgList.contains(adInfo.pkgName)) {
                return;
            }

            if (!adInfo.clickTipsEnabled) {
                return;
            }

            if (UnionActivityUtils.getInstance().getCurrentActivity() == null) {
                return;
            }
            long showTipTime = AdTool.getAdTool().getAdxManager().getShowTipTime();
            // View.postDelayed takes showTipTime in milliseconds. Inside run the current activity
            // is looked up again, so it may differ from the one checked above.
            UnionActivityUtils.getInstance().getCurrentActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ViewGroup mFullContainer = (FrameLayout) UnionActivityUtils.getInstance().getCurrentActivity().findViewById(android.R.id.content);
                        final View tipsView = View.inflate(UnionActivityUtils.getInstance().getCurrentActivity(), R.layout.union_ad_reward_click_tips, null);

                        TextView tv_ad_click_tips = tipsView.findViewById(R.id.tv_ad_click_tips);
                        String appName = adInfo.appName;
                        // An empty app name falls back to a fixed label before it is formatted
                        // into the tips text.
                        if (TextUtils.isEmpty(appName)) {
                            appName = "立即下载";
                        }
                        // tips is a format string from the config, and the result is rendered as
                        // HTML, so markup in the config shows as styling. A placeholder that
                        // cannot take a string, such as %d, throws, and the catch below drops the
                        // tip without any log.
                        String format = String.format(tips, appName);
                        tv_ad_click_tips.setText(Html.fromHtml(format));
                        //点击动画资源赋值
                        LottieAnimationView iv_ad_lottie = tipsView.findViewById(R.id.ad_union_sdk_click_lottie);
                        // Lottie resolves the images referenced by the JSON animation from the
                        // union_sdk_images asset folder.
                        iv_ad_lottie.setImageAssetsFolder("union_sdk_images");
                        //动画资源指定为json文件
                        iv_ad_lottie.setAnimation("union_sdk_data.json");
                        //开始播放动画
                        iv_ad_lottie.playAnimation();

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        // The tip sits bottom-centre, 83 dp above the bottom edge of the content
                        // frame.
                        params.bottomMargin = PxUtils.dpToPx(UnionActivityUtils.getInstance().getCurrentActivity(), 83);
                        tipsView.setLayoutParams(params);
                        // removeClickViewTips finds the tip by this tag.
                        tipsView.setTag("union_sdk_tips_view");
                        mFullContainer.addView(tipsView);

                        // The show event is reported before loadOwnAppStatus runs, so it is
                        // recorded whether or not the app is launched later.
                        ReportHandler.onEvent("ad_click_show_tips", SdkReporter.buildEventParams(adInfo));
                        loadOwnAppStatus(adInfo);
                    } catch (Exception e) {
                        //异常捕获
                    }

                }
            }, showTipTime);
        } catch (Exception ex) {
            //异常捕获
        }
    }


    /**
     * Asks the ad manager about adInfo.pkgName through loadAppControl and launches the app only
     * when the callback passes isTip as true; onFailed does nothing. A null adInfo or an empty
     * package name skips the request.
     */
    private static void loadOwnAppStatus(final UnionAdInfo adInfo) {
        if (adInfo != null && !TextUtils.isEmpty(adInfo.pkgName)) {
            AdTool.getAdTool().getAdxManager().loadAppControl(adInfo.pkgName, new AppControlListener() {
                @Override
                public void onSuccess(boolean isTip) {
                    if (isTip) {
                        openOwnApp(adInfo.pkgName);
                    }
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    /**
     * Resolves a launch intent through the current activity's PackageManager. A null intent means
     * nothing launchable is installed for that package; that case is reported as
     * ad_own_app_not_install and nothing is started. Both events carry the package under
     * own_pkg_name. Any exception, such as one from a null current activity, is swallowed.
     */
    private static void openOwnApp(String pkgName) {
        try {
            PackageManager pm = UnionActivityUtils.getInstance().getCurrentActivity().getPackageManager();
            Intent launchIntent = pm.getLaunchIntentForPackage(pkgName);
            if (launchIntent != null) {
                Map<String, String> map = new HashMap<>();
                map.put("own_pkg_name", pkgName);
                ReportHandler.onEvent("ad_open_own_app", map);
                UnionActivityUtils.getInstance().getCurrentActivity().startActivity(launchIntent);
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("own_pkg_name", pkgName);
                ReportHandler.onEvent("ad_own_app_not_install", map);
            }
        } catch (Exception ex) {

        }


    }

    /**
     * 点击响应倒计时 提示移除
     */
    public static void removeClickViewTips() {
        // findViewWithTag returns only the first match, so each call removes at most one tip. A
        // tip that is not VISIBLE stays attached.
        try {

            ViewGroup mFullContainer = (FrameLayout) UnionActivityUtils.getInstance().getCurrentActivity().findViewById(android.R.id.content);
            View tipsView = mFullContainer.findViewWithTag("union_sdk_tips_view");
            // The view is removed, so the tip added next is the one findViewWithTag finds.
            if (tipsView != null && tipsView.getVisibility() == View.VISIBLE) {
                removeFromParent(tipsView);
            }
        } catch (Exception ex) {
            BLogger.d("ViewUtils", "removeClickViewTips error:" + ex.getMessage());
        }

    }

    /**
     * 全屏倒计时 提示移除
     */
    public static void removeFullCountdownViewTips() {
        try {

            ViewGroup mFullContainer = (FrameLayout) UnionActivityUtils.getInstance().getCurrentActivity().findViewById(android.R.id.content);
            View timerView = mFullContainer.findViewWithTag("countdown_tips_view");
            // The same visibility rule as removeClickViewTips applies: a timer that is not VISIBLE
            // stays attached.
            if (timerView != null && timerView.getVisibility() == View.VISIBLE) {
                removeFromParent(timerView);
            }
        } catch (Exception ex) {
            BLogger.e("uad_log", "removeFullCountdownViewTips Exception:" + ex.getMessage());
        }

    }


    /**
     * 移除View
     *
     * @param view view
     */
    public static void removeFromParent(View view) {
        // Does nothing for a null view or for a view whose parent is not a ViewGroup, such as a
        // view with no parent.
        if (null != view) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(view);
            }
        }
    }

    /**
     * 格式化毫秒
     *
     * @param timerFormat 字符串格式
     * @param millisecond 毫秒
     * @return 格式化后的字符串
     */
    public static String formatMillSeconds(String timerFormat, long millisecond) {
        // A null or empty format gives an empty string.
        if (TextUtils.isEmpty(timerFormat)) {
            return "";
        }
        // Milliseconds are truncated to whole seconds, so 5999 becomes 5. The format must accept a
        // long argument, such as %d.
        return String.format(timerFormat, TimeUnit.MILLISECONDS.toSeconds(millisecond));
    }

    /**
     * 全屏倒计时，只展示倒计时奖励
     *
     * @param adInfo UnionAdInfo
     */
    public static void addFullCountdownViewTips(final UnionAdInfo adInfo) {
        try {
            if (UnionActivityUtils.getInstance().getCurrentActivity() == null) {
                return;
            }
            UnionActivityUtils.getInstance().getCurrentActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The countdown is shown only when isFtipsShow is true for the slot and
                        // fullTipsEnabled is set.
                        if (AdTool.getAdTool().getAdxManager().isFtipsShow(adInfo.slotId) && adInfo.fullTipsEnabled) {
                            long showTips = AdTool.getAdTool().getAdxManager().getFullAdRewardTime();
                            // 时长短于配置的奖励时间时取时长
                            if (!(adInfo.duration >= showTips)) {
                                showTips = (long) adInfo.duration;
                            }
                            // This runs after the clamp, so a duration of zero or less gives 5000
                            // ms rather than 0.
                            if (!(adInfo.duration > 0)) {
                                showTips = 5 * 1000;
                            }
                            BLogger.d("UAD_LOG", "rewardTime:" + showTips + " duration:" + adInfo.duration);
                            ViewGroup mFullContainer = (FrameLayout) UnionActivityUtils.getInstance().getCurrentActivity().findViewById(android.R.id.content);
                            View timerView = View.inflate(UnionActivityUtils.getInstance().getCurrentActivity(), R.layout.union_ad_timer_tips, null);

                            final TextView countdownTimerTxt = timerView.findViewById(R.id.countdown_timer_txt);
                            final LinearLayout countdownSkipView = timerView.findViewById(R.id.countdown_skip);
                            ImageView countdownReward = timerView.findViewById(R.id.countdown_reward);

                            String countDownTimerHint = AdTool.getAdTool().getContext().getResources().getString(R.string.ad_countdown_txt);
                            // The first label is formatted from showTips in milliseconds. Later
                            // ticks reuse the same hint with the remaining seconds from
                            // CountdownHelper.
                            String countDownTimerTxtText = formatMillSeconds(countDownTimerHint, showTips);
                            countdownTimerTxt.setText(Html.fromHtml(countDownTimerTxtText));
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            timerView.setLayoutParams(params);
                            // removeFullCountdownViewTips finds the timer by this tag.
                            timerView.setTag("countdown_tips_view");
                            mFullContainer.addView(timerView);

                            // On finish, and again on the last tick, the skip view is hidden and
                            // the reward icon is shown. The callbacks hold on to views of this
                            // inflated layout and update them directly.
                            CountdownHelper.getInstance().startCountdownTime(showTips, new CountdownHelper.CountTimeCallback() {
                                @Override
                                public void onFinishCallback() {
                                    BLogger.d("UAD_LOG", "倒计时提示:onFinish");
                                    countdownReward.setVisibility(View.VISIBLE);
                                    if (countdownSkipView != null && countdownSkipView.getVisibility() == View.VISIBLE) {
                                        countdownSkipView.setVisibility(View.INVISIBLE);
                                    }
                                }

                                @Override
                                public void onTickCallback(int surplusSecond) {
                                    BLogger.d("UAD_LOG", "倒计时提示onTickCallback");
                                    String tips = "";
                                    // An empty hint leaves the label blank instead of formatting
                                    // it.
                                    if (!TextUtils.isEmpty(countDownTimerHint)) {
                                        tips = String.format(countDownTimerHint, surplusSecond);
                                    }
                                    countdownTimerTxt.setText(Html.fromHtml(tips));
                                }

                                @Override
                                public void onTickCallbackLastTime() {
                                    countdownSkipView.setVisibility(View.INVISIBLE);
                                    countdownReward.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    } catch (Exception e) {
                        BLogger.e("uad_log", "addFullCountdownViewTips Exception:" + e.getMessage());
                    }

                }
            });
        } catch (Exception ex) {
            BLogger.e("uad_log", "addFullCountdownViewTips Exception2:" + ex.getMessage());
        }
    }

    /**
     * Does nothing when getTestNumber returns 0. Otherwise it posts a tip 55 dp from the top of
     * the content frame. The tip gets no tag, so neither remove method in this class finds it.
     */
    public static void addRewardViewTips() {
        try {
            if (AdTool.getAdTool().getAdxManager().getTestNumber() == 0) {
                return;

            }

            if (UnionActivityUtils.getInstance().getCurrentActivity() == null) {
                return;
            }
            UnionActivityUtils.getInstance().getCurrentActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ViewGroup mFullContainer = (FrameLayout) UnionActivityUtils.getInstance().getCurrentActivity().findViewById(android.R.id.content);
                        View tipsView = View.inflate(UnionActivityUtils.getInstance().getCurrentActivity(), R.layout.union_ad_item_reward_tips, null);

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.topMargin = PxUtils.dpToPx(UnionActivityUtils.getInstance().getCurrentActivity(), 55);
                        tipsView.setLayoutParams(params);
                        mFullContainer.addView(tipsView);
                    } catch (Exception ex) {
                    }

                }
            });

        } catch (Exception ex) {

        }

    }
}
