/*
 * Shows the user's fund balance card at the top of the home screen and keeps it in step with a
 * cached copy and the server. onCreateView reads the display mode, inflates and restyles the
 * views, and renders any balance cached in shared preferences without animation. doAction, driven
 * through the async-token interface, calls doGetHomeData, whose callback parses the reply, caches
 * it, and re-renders with a count-up animation. refreshTopView is the single place that turns
 * mUserData, the mode and the stored mask flag into visible views. A local logout broadcast wipes
 * both the cache and the card, and the pull-zoom methods resize the top background.
 */
package com.lormevio.funds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.common.log.Logger;
import com.lormevio.fundzj.R;
import com.lormevio.data.GjjUserData;
import com.lormevio.data.RequestMsg;
import com.lormevio.nets.AsyncToken;
import com.lormevio.nets.AsyncTokenActionCancelException;
import com.lormevio.nets.CyHttpInterface;
import com.lormevio.nets.IAsyncTokenAction;
import com.lormevio.nets.OkhttpUtils;
import com.lormevio.ui.NumberAnimation;
import com.lormevio.ui.PullRefreshLayout.IPullZoomContentClient;
import com.lormevio.utils.Config;
import com.lormevio.utils.LoginHelper;
import com.lormevio.utils.NetEntryHelper;
import com.lormevio.utils.NumberUtil;
import com.lormevio.utils.Utility;
import com.squareup.okhttp.FormEncodingBuilder;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FundMainBalanceFragment extends BaseFragment implements IAsyncTokenAction<Integer>, IPullZoomContentClient, IMainChildFragment {
    private RelativeLayout mTopLayout;
    private RelativeLayout mTopContent;
    private LinearLayout mBalanceLayout;
    private TextView mBalanceTip;
    private TextView mBalance;
    private ImageView mEyeControl;
    private TextView mExtendedTip;
    private TextView mDetailLink;
    private TextView mQuery;

    private LocalBroadcastManager mLbm;

    /**
     * Argument key for the Serializable MainBalanceMode. getStartArgs writes it and onCreateView
     * reads it; when it is absent the fragment keeps Default.
     */
    public static final String PARAM_MAIN_BALANCE_MODE = "PARAM_MAIN_BALANCE_MODE";
    /**
     * Static and bound to the main looper, so every instance posts onto the UI thread whichever
     * thread the home-action callback arrives on.
     */
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    private IFundMainFragment mMainFragment;

    /**
     * Each call registers a new listener object on the main fragment. When both actionType and tab
     * equal 2 and the views exist, it replays a click on the query button, so the login and
     * routing rules in onClick run unchanged.
     */
    @Override
    public void setMainFragment(IFundMainFragment mainFragment) {
        mMainFragment = mainFragment;
        if (mMainFragment != null) {
            mMainFragment.addOnHomeActionCallBackListener(new IFundMainFragment.OnHomeActionCallBackListener() {
                @Override
                public void onHomeActionSuccessCallBack(final int actionType, final int tab) {
                    if (actionType == tab && tab == 2 && mQuery != null) {
                        UI_HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                mQuery.performClick();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Builds the Bundle that onCreateView expects. Passing null stores null, and the fragment then
     * falls back to Default.
     */
    public static Bundle getStartArgs(MainBalanceMode mode) {
        Bundle args = new Bundle();
        args.putSerializable(PARAM_MAIN_BALANCE_MODE, mode);
        return args;
    }

    /**
     * Wave moves the card to a centred layout with larger text and hides the detail link. Default
     * keeps the layout as inflated.
     */
    public enum MainBalanceMode implements Serializable {
        Default, Wave;
    }
    private MainBalanceMode mMainBalanceMode = MainBalanceMode.Default;
    /**
     * Formatted with the time_fortmat_nyr pattern when the server sends an update time. It is
     * persisted together with the balance.
     */
    private String mUpdateTime;
    /**
     * Only read, cancelled or cleared in this class; doAction receives its token as a parameter
     * instead.
     */
    private AsyncToken<Integer> mAsyncToken;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The mode must be resolved before initView, because initView and every later render
        // branch on it.
        if (getArguments() != null) {
            Serializable smode = getArguments().getSerializable(PARAM_MAIN_BALANCE_MODE);
            if (smode != null)
                mMainBalanceMode = (MainBalanceMode) smode;
        }
        View view = inflater.inflate(R.layout.fragment_fund_main_balance, container, false);
        initView(view);

        // Runs after initView because refreshTopView writes to the views that initView looks up.
        initUserDataFromLocal();

        // Registered per view lifetime and paired with the unregister in onDestroyView.
        mLbm = LocalBroadcastManager.getInstance(getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MSG_LOGOUT_SUCCESS");
        mLbm.registerReceiver(mReceiver, intentFilter);
        return view;
    }

    private void initView(View rootView) {
        mBalanceLayout = (LinearLayout) rootView.findViewById(R.id.gjj_home_balance_layout);
        mBalanceTip = (TextView) rootView.findViewById(R.id.gjj_home_balance_tip);
        mBalance = (TextView) rootView.findViewById(R.id.gjj_home_balance);
        mExtendedTip = (TextView) rootView.findViewById(R.id.gjj_extended_tip);
        mEyeControl = (ImageView) rootView.findViewById(R.id.gjj_eye);
        mDetailLink = (TextView) rootView.findViewById(R.id.gjj_detail_link);
        mDetailLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mQuery = (TextView) rootView.findViewById(R.id.gjj_home_querygjj);

        mTopLayout = (RelativeLayout) rootView.findViewById(R.id.gjj_top_bg);
        mTopContent = (RelativeLayout) rootView.findViewById(R.id.gjj_top_content);
        // Starts at the activity's default top height, the same value getContentOriginHeight
        // reports to the pull-zoom layout.
        setContentHeight(FundHomeActivity.getTopFragmentDefaultHeight(getActivity()));

        // Wave restyling adjusts the existing layout params in place, so it must finish before the
        // first layout pass.
        if (mMainBalanceMode == MainBalanceMode.Wave) {
            rootView.findViewById(R.id.gjj_home_querygjj_layout).setPadding(0, Utility.dip2px(getContext(), 20), 0, 0);
            mTopLayout.setBackgroundResource(R.drawable.gjj_top_bg_2);

            mBalanceLayout.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)rootView.findViewById(R.id.gjj_home_balance_tip_layout).getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;

            mBalanceTip.setPadding(0, 0, 0, 0);
            mBalanceTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.dip2px(getContext(), 13));

            mBalance.setPadding(0, Utility.dip2px(getContext(), 7), 0, 0);
            layoutParams = (LinearLayout.LayoutParams)mBalance.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            mBalance.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utility.dip2px(getContext(), 35));

            mDetailLink.setVisibility(View.GONE);

            mExtendedTip.setPadding(0, Utility.dip2px(getContext(), 8), 0, 0);
            RelativeLayout.LayoutParams relativeLP = (RelativeLayout.LayoutParams)mExtendedTip.getLayoutParams();
            relativeLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }

        // All four views share this fragment's onClick; the view id picks the branch.
        mEyeControl.setOnClickListener(this);
        mDetailLink.setOnClickListener(this);
        mQuery.setOnClickListener(this);
        mTopContent.setOnClickListener(this);
    }

    /**
     * Posts the form field flush=0 to the configured home URL. A reply that arrives after the
     * token was cancelled is dropped entirely. Code 1 parses the data, 9009 only re-renders
     * without a toast, and any other code shows the server's description, falling back to a
     * generic message, and then re-renders.
     */
    private void doGetHomeData(final AsyncToken<Integer> token) {
        String URL = Config.getInstanceConfig(getContext()).getURL_HOME();
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("flush", "0");

        OkhttpUtils.postRequest(getContext(), URL, params, new CyHttpInterface() {
            @Override
            public void postResult(RequestMsg result) {
                if (!token.isCanceled()) {
                    // The code is stored before any parsing, so a thread waiting in doAction gets
                    // it even if the JSON later fails.
                    token.setResult(result.getCode());
                    if (result.getCode() == 1) {
                        JSONObject jsonResults = result.getResult();
                        if (jsonResults != null) {
                            try {
                                jsonResults = jsonResults.getJSONObject("results");
                                GjjUserData gjjUserData = new GjjUserData();
                                gjjUserData.fromJson(jsonResults);
                                // mUserData is replaced only after fromJson succeeds. A missing
                                // "results" object throws first and leaves the previous data in
                                // place.
                                mUserData = gjjUserData;
                                // An empty update time leaves mUpdateTime at its earlier value, so
                                // the saved timestamp can belong to an older reply.
                                if (!TextUtils.isEmpty(result.getUpdateTime())) {
                                    SimpleDateFormat format = new SimpleDateFormat(getString(R.string.time_fortmat_nyr));
                                    mUpdateTime = format.format(new Date(result.getUpdateTime()));
                                }
                                if (mUserData != null && !TextUtils.isEmpty(mUserData.getCbalance())) {
                                    // Strips every character other than digits, '.', '+' and '-',
                                    // so a value such as "¥12,345.67元" becomes "12345.67" before
                                    // it is cached and parsed.
                                    mUserData.setCbalance(mUserData.getCbalance().replaceAll("[^-+.\\d]+", ""));
                                }
                                saveUserDataToLocal();
                                // Animates because the balance is fresh; the cache path calls with
                                // false.
                                refreshTopView(true);

                                // Static hand-offs read by other classes: a loaded flag on
                                // FundMainFragment and the latest parsed data on NetEntryHelper.
                                FundMainFragment.homeBalanceHasLoaded = true;

                                NetEntryHelper.homeGjjUserData = gjjUserData;
                            } catch (JSONException e) {
                                showToast(getString(R.string.gjj_friendly_error_toast));
                            }
                        }
                    } else if (result.getCode() == 9009) {
                        refreshTopView(true);
                    } else {
                        showToast(result.getDesc(), R.string.gjj_friendly_error_toast);
                        refreshTopView(true);
                    }
                }
            }
        });
    }

    /**
     * Writes five preference keys that initUserDataFromLocal reads back. It does nothing when
     * there is no data.
     */
    private void saveUserDataToLocal() {
        if (mUserData != null) {
            Utility.setSpData(getContext(), "GJJ_USER_DATA_ICON_LOCAL_KEY", mUserData.getIcon());
            Utility.setSpData(getContext(), "GJJ_USER_DATA_BALANCE_LOCAL_KEY", mUserData.getCbalance());
            Utility.setSpData(getContext(), "GJJ_USER_DATA_BUSINESSTYPE_LOCAL_KEY", mUserData.getBusinessType());
            Utility.setSpData(getContext(), "GJJ_USER_DATA_UPDATEDAYS_LOCAL_KEY", mUserData.getUpdateddays());
            Utility.setSpData(getContext(), "GJJ_USER_UPDATETIME_LOCAL_KEY", mUpdateTime);
        }
    }

    /**
     * Restores data only when the user is logged in and a non-empty cached balance exists.
     * Otherwise mUserData stays null and no render happens here, so the views keep their inflated
     * state.
     */
    private void initUserDataFromLocal() {
        if (Utility.isLogined(getContext()) && !TextUtils.isEmpty(Utility.getSpData(getContext(), "GJJ_USER_DATA_BALANCE_LOCAL_KEY"))) {
            mUserData = new GjjUserData();
            mUserData.setCbalance(Utility.getSpData(getContext(), "GJJ_USER_DATA_BALANCE_LOCAL_KEY"));
            mUserData.setIcon(Utility.getSpData(getContext(), "GJJ_USER_DATA_ICON_LOCAL_KEY"));
            mUserData.setBusinessType(Utility.getSpData(getContext(), "GJJ_USER_DATA_BUSINESSTYPE_LOCAL_KEY"));
            mUserData.setUpdateddays(Utility.getSpData(getContext(), "GJJ_USER_DATA_UPDATEDAYS_LOCAL_KEY"));

            mUpdateTime = Utility.getSpData(getContext(), "GJJ_USER_UPDATETIME_LOCAL_KEY");

            refreshTopView(false);
        }
    }

    /**
     * Empties every key that saveUserDataToLocal writes. The render that follows sees null data
     * and shows the query button.
     */
    private void clearUserDataFromLocal() {
        mUserData = null;
        Utility.setSpData(getContext(), "GJJ_USER_DATA_ICON_LOCAL_KEY", "");
        Utility.setSpData(getContext(), "GJJ_USER_DATA_BALANCE_LOCAL_KEY", "");
        Utility.setSpData(getContext(), "GJJ_USER_UPDATETIME_LOCAL_KEY", "");
        Utility.setSpData(getContext(), "GJJ_USER_DATA_BUSINESSTYPE_LOCAL_KEY", "");
        Utility.setSpData(getContext(), "GJJ_USER_DATA_UPDATEDAYS_LOCAL_KEY", "");
        refreshTopView(false);
    }

    /**
     * Picks one of two states. With no data or an empty balance, the query button shows and the
     * balance views hide. Otherwise the balance shows, either masked or as a number. In Wave mode
     * the detail link is left as initView set it, which is hidden.
     */
    private void refreshTopView(boolean isAnimation) {
        if (mUserData == null || TextUtils.isEmpty(mUserData.getCbalance())) {
            mQuery.setVisibility(View.VISIBLE);
            mBalanceLayout.setVisibility(View.GONE);
            if (mMainBalanceMode == MainBalanceMode.Default) {
                mDetailLink.setVisibility(View.GONE);
            }
            mExtendedTip.setVisibility(View.GONE);
        } else {
            mQuery.setVisibility(View.GONE);
            mBalanceLayout.setVisibility(View.VISIBLE);
            if (mMainBalanceMode == MainBalanceMode.Default) {
                mDetailLink.setVisibility(View.VISIBLE);
            }
            // One-element array used as an out-parameter for tryParseInt.
            int[] extendMonths = new int[1];
            // The tip shows only for a whole number above 30. For example "45" shows it with 45,
            // while "30", "" or "abc" hide it.
            if (Utility.tryParseInt(mUserData.getUpdateddays(), extendMonths) && extendMonths[0] > 30) {
                mExtendedTip.setVisibility(View.VISIBLE);
                if (mMainBalanceMode == MainBalanceMode.Default)
                    mExtendedTip.setText(getString(R.string.gjj_extended_tip, extendMonths[0]));
                else if (mMainBalanceMode == MainBalanceMode.Wave)
                    mExtendedTip.setText(getString(R.string.gjj_extended_tip_2, extendMonths[0]));
            } else {
                mExtendedTip.setVisibility(View.GONE);
            }
            // A stored "false" means the balance is masked; any other value, including unset,
            // shows it.
            boolean isBalanceMasked = Utility.getSpData(getContext(), "PARAMS_EYE_CONTROL", "").equals("false");
            if (isBalanceMasked) {
                mEyeControl.setImageResource(R.drawable.gjj_eye_close);
                if (mMainBalanceMode == MainBalanceMode.Default) {
                    // Padding and span sizes differ by mode; AbsoluteSizeSpan with true is in dp,
                    // so this is 33 dp here and 39 dp in Wave.
                    mBalance.setPadding(Utility.dip2px(getContext(), 29), Utility.dip2px(getContext(), 12), 0, 0);
                    SpannableString ss = new SpannableString("****");
                    ss.setSpan(new AbsoluteSizeSpan(33, true), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mBalance.setText(ss);
                } else if (mMainBalanceMode == MainBalanceMode.Wave) {
                    mBalance.setPadding(0, Utility.dip2px(getContext(), 8), 0, 0);
                    SpannableString ss = new SpannableString("****");
                    ss.setSpan(new AbsoluteSizeSpan(39, true), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mBalance.setText(ss);
                }
            } else {
                mEyeControl.setImageResource(R.drawable.gjj_eye);
                if (mMainBalanceMode == MainBalanceMode.Default) {
                    mBalance.setPadding(Utility.dip2px(getContext(), 29), Utility.dip2px(getContext(), 7), 0, 0);
                } else if (mMainBalanceMode == MainBalanceMode.Wave) {
                    mBalance.setPadding(0, Utility.dip2px(getContext(), 3), 0, 0);
                }
                // A balance that cannot be parsed falls back to -1 and is shown as "--" without
                // the currency sign.
                double userBalance = NumberUtil.getDouble(mUserData.getCbalance(), -1d);
                if (userBalance == -1d)
                    setBalanceTextNoY("--");
                else if (isAnimation) {
                    // Seeds the text at 0.00 so the first frame before the animation starts
                    // matches the count-up's start value.
                    setBalanceText("0.00");
                    runNumAnimation(0, userBalance);
                } else
                    setBalanceText(Utility.getMoneyString(String.valueOf(userBalance), 0));
            }
            // Business type "1" labels the card as a pension balance in yuan; anything else,
            // including empty, labels it as a housing fund balance.
            if (!TextUtils.isEmpty(mUserData.getBusinessType()) && mUserData.getBusinessType().equals("1"))
                mBalanceTip.setText("养老金余额/元");
            else mBalanceTip.setText("公积金余额/元");
        }
    }


    /**
     * Handles only the logout action, which removes both the in-memory data and the cached copy.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i("刷新首页");
            if (intent == null)
                return;
            String action = intent.getAction();
            if ("MSG_LOGOUT_SUCCESS".equals(action)) {
                //退出登录，需要清除本地缓存数据
                mUserData = null;
                clearUserDataFromLocal();
            }
        }
    };

    /**
     * Count-up duration in milliseconds.
     */
    private final int MAX_ANIMATION_TIME = 1200;

    /**
     * Prefixes the yen sign U+00A5 and gives it a smaller span than the digits. For example,
     * "0.00" becomes "¥0.00", with index 0 at 16 dp and the rest at 29 dp in Default, or 22 dp and
     * 35 dp in Wave.
     */
    private void setBalanceText(String balanceString) {
        if (mMainBalanceMode == MainBalanceMode.Default) {
            SpannableString ss = new SpannableString("\u00A5" + balanceString);
            ss.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(29, true), 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBalance.setText(ss);
        } else if (mMainBalanceMode == MainBalanceMode.Wave) {
            SpannableString ss = new SpannableString("\u00A5" + balanceString);
            ss.setSpan(new AbsoluteSizeSpan(22, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(35, true), 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBalance.setText(ss);
        }
    }

    /**
     * Same sizing as the digits in setBalanceText but without the currency sign; used for the "--"
     * placeholder.
     */
    private void setBalanceTextNoY(String text) {
        if (mMainBalanceMode == MainBalanceMode.Default) {
            SpannableString ss = new SpannableString(text);
            ss.setSpan(new AbsoluteSizeSpan(29, true), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBalance.setText(ss);
        } else if (mMainBalanceMode == MainBalanceMode.Wave) {
            SpannableString ss = new SpannableString(text);
            ss.setSpan(new AbsoluteSizeSpan(35, true), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBalance.setText(ss);
        }
    }
    /**
     * Each value reported by NumberAnimation between oldNum and newNum is formatted with
     * getMoneyString and written into mBalance. The eye button is unclickable while this runs, so
     * the mask cannot be toggled while frames are still overwriting the balance text.
     */
    private void runNumAnimation(double oldNum, double newNum) {
        final NumberAnimation ani = new NumberAnimation(oldNum, newNum, new NumberAnimation.AnimationListener() {
            @Override
            public void onAnimation(double fraction) {
                setBalanceText(Utility.getMoneyString(String.valueOf(fraction), 0));
            }
        });
        ani.setDuration(MAX_ANIMATION_TIME);
        ani.setFillAfter(true);

        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (mEyeControl != null)
                    mEyeControl.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the finished animation from the view; the last frame's text stays
                // because it was set directly on the TextView.
                mBalance.clearAnimation();
                if (mEyeControl != null)
                    mEyeControl.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Posted through the view so startAnimation runs on its UI thread after any pending work.
        mBalance.post(new Runnable() {
            @Override
            public void run() {
                mBalance.startAnimation(ani);
            }
        });
    }

    /**
     * Flips the stored flag between "true" and "false". Because an unset flag counts as shown, the
     * first tap writes "false" and masks the balance. The card is then redrawn without animation.
     */
    private void doEyeControl() {
        boolean isBalanceMasked = Utility.getSpData(getContext(), "PARAMS_EYE_CONTROL", "").equals("false");
        if (isBalanceMasked) {
            Utility.setSpData(getContext(), "PARAMS_EYE_CONTROL", "true");
        } else {
            Utility.setSpData(getContext(), "PARAMS_EYE_CONTROL", "false");
        }
        refreshTopView(false);
    }

    /**
     * Null means there is nothing to show. It is set from the cache or the network and cleared on
     * logout.
     */
    private GjjUserData mUserData;


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView, so a destroyed view no longer receives logout
        // broadcasts.
        mLbm.unregisterReceiver(mReceiver);
    }

    /**
     * The card, the detail link and the query button share one rule. Without an access token, the
     * user gets a toast, the login box and an analytics event. When logged in, an empty balance
     * leads to adding an account, and a present balance opens the detail query. Logged in with no
     * data at all, the action is handed to the main fragment as home action 2.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.gjj_top_content:
            case R.id.gjj_detail_link:
            case R.id.gjj_home_querygjj:
                {
                    if (TextUtils.isEmpty(Utility.getSpData(getContext(), "accessToken"))) {
                        showToast(R.string.not_login_notice);

                        LoginHelper.switchLoginPage(getFragmentManager(), LoginHelper.LoginState.NORMAL_LOGIN_BOX, null, null, false);

                        MobclickAgent.onEvent(getContext(), "Home_login_verify");

                    } else {
                        if (mUserData != null) {
                            if (TextUtils.isEmpty(mUserData.getCbalance())) {
                                //没有公积金数据，跳转添加账户页面
                                Intent intent2AddAccount = AddAccountActivity.getIntent(getContext());
                                startActivity(intent2AddAccount);
                                MobclickAgent.onEvent(getContext(), "Home_account_Binding");
                            } else {
                                //查询公积金明细数据
                                Intent intent2GjjQuery = GjjQueryActivity.getIntent(getContext());
                                startActivity(intent2GjjQuery);
                                MobclickAgent.onEvent(getContext(), "Home_account_detail");
                            }
                        } else {
                            mMainFragment.doHomeAction(2, false);
                        }
                    }
                }
                break;
            case R.id.gjj_eye:
                doEyeControl();
                break;
        }

    }

    /**
     * Cancels through cancel(), not cancelNoException(), and then drops the reference so
     * getTokenIsCanceled reports true.
     */
    @Override
    public void clearAsyncToken() {
        if (mAsyncToken != null) {
            mAsyncToken.cancel();
            mAsyncToken = null;
        }
    }

    @Override
    public AsyncToken<Integer> contructAsyncToken() {
        return new AsyncToken<>();
    }

    @Override
    public boolean getTokenIsCanceled() {
        // A missing token counts as cancelled.
        return mAsyncToken == null || mAsyncToken.isCanceled();
    }

    @Override
    public AsyncToken<Integer> getCurrentAsyncToken() {
        return mAsyncToken;
    }

    @Override
    public void cancel(boolean isNotifying) {
        if (mAsyncToken != null) {
            if (isNotifying)
                mAsyncToken.cancel();
            else
                mAsyncToken.cancelNoException();
        }
    }

    @Override
    public Integer doAction(AsyncToken<Integer> token, boolean quickContinue) throws AsyncTokenActionCancelException {
        Integer result;
        if (!quickContinue) {
            doGetHomeData(token);
            // Blocks the calling thread on the token's monitor until a result or a cancel has
            // landed, also one that landed before the wait began, so this path must not run on
            // the thread that delivers the response. An interrupt during the wait is reported as
            // a cancel, not as a result.
            synchronized (token) {
                try {
                    while (token.getResult() == null && !token.isCanceled())
                        token.wait();
                } catch (InterruptedException e) {
                    throw new AsyncTokenActionCancelException();
                }
            }
            if (token.isCanceled())
                throw new AsyncTokenActionCancelException();
            else
                result = token.getResult();
        } else {
            doGetHomeData(token);
            result = 0;
        }
        return result;
    }

    /**
     * The resting height the pull-zoom layout returns to; it equals the height set in initView.
     */
    @Override
    public int getContentOriginHeight() {
        return FundHomeActivity.getTopFragmentDefaultHeight(getActivity());
    }

    @Override
    public int getContentHeight() {
        return mTopLayout.getLayoutParams().height;
    }

    @Override
    public int getContentWidth() {
        return mTopLayout.getLayoutParams().width;
    }

    /**
     * Both the background and the content get the same height so the content stays aligned while
     * zooming. Width changes apply to the background only.
     */
    @Override
    public void setContentHeight(int height) {
        ViewGroup.LayoutParams params = mTopLayout.getLayoutParams();
        params.height = height;
        mTopLayout.setLayoutParams(params);

        params = mTopContent.getLayoutParams();
        params.height = height;
        mTopContent.setLayoutParams(params);
    }

    @Override
    public void setContentWidth(int width) {
        ViewGroup.LayoutParams params = mTopLayout.getLayoutParams();
        params.width = width;
        mTopLayout.setLayoutParams(params);
    }

    /**
     * The cast requires mTopLayout's layout params to be FrameLayout params; any other parent type
     * throws ClassCastException.
     */
    @Override
    public void setContentMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTopLayout.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        mTopLayout.setLayoutParams(params);
    }
}
