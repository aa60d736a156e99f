/*
 * Registers a native view type for JavaScript under the name RNGiftAniamtionView. When JavaScript
 * sets the rnInfo prop, four fields are read from it and passed to the view's showReward, which
 * starts the reward animation. When a view is created, a finish callback is attached that hides
 * the view and sends a RewardAnimationFinishEvent to JavaScript. The direct-event mapping delivers
 * that event through the component's onRnComplete prop.
 */
package com.yy.mobile.plugin.reactnative.viewmanager.GiftRewardAnimation;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.yy.mobile.plugin.reactnative.viewmanager.GiftRewardAnimation.children.StarViewContainer;

import java.util.Map;

import javax.annotation.Nullable;

public class GiftAnimationManager extends SimpleViewManager<RNGiftAniamtionView> {

    //定义成唯一一个静态常量来定义 RN 使用的 getName() 函数返回值
    private static final String REACT_CLASS = "RNGiftAniamtionView";

    //定义成唯一一个静态常量来定义 RN 使用的属性
    private static final String PROP_RNINFO = "rnInfo";
    /**
     * These keys must match the field names of the rnInfo object that JavaScript passes.
     */
    private static final String PROP_RNINFO_BOSSNICK = "bossnick";
    private static final String PROP_RNINFO_PRESENTAMOUNT = "presentAmount";
    private static final String PROP_RNINFO_PEIPEINICK = "peipeinick";
    private static final String PROP_RNINFO_PRESENTLOGO= "presentLogo";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected RNGiftAniamtionView createViewInstance(final ThemedReactContext reactContext) {
        return new RNGiftAniamtionView(reactContext);
    }

    /**
     * @Description 前端在设置属性的时候调用到，设置礼物奖励动画的信息并开始展示
     */
    @ReactProp(name = PROP_RNINFO)
    public void setChannelRewardInfo(final RNGiftAniamtionView view, @Nullable ReadableMap rnInfo){
        // A null rnInfo, as when the prop is cleared, does nothing, so the view keeps its current
        // state; every non-null assignment replays the animation.
        if(rnInfo != null) {
            String bossnick = rnInfo.getString(PROP_RNINFO_BOSSNICK);
            String peipeinick = rnInfo.getString(PROP_RNINFO_PEIPEINICK);
            // The amount is read as an int and ends up as the count passed to the star container's
            // playFlash.
            int presentAmount = rnInfo.getInt(PROP_RNINFO_PRESENTAMOUNT);
            String presentLogo = rnInfo.getString(PROP_RNINFO_PRESENTLOGO);
            view.showReward(presentAmount, peipeinick, bossnick, presentLogo);
        }
    }

    @Override
    protected void addEventEmitters(
            final ThemedReactContext reactContext,
            final RNGiftAniamtionView view) {
        // addEventEmitters runs once for each new view instance, so each view gets exactly one
        // finish callback.
        view.setAnimationFinishedCallBack(new StarViewContainer.AnimationFinishedCallback() {
            @Override
            public void onFinished() {
                // The view is hidden before the event is sent, so JS handlers of onRnComplete see
                // it already gone.
                view.hide();
                // view.getId() is the React tag, which the dispatcher uses to route the event to
                // the right JS component.
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().
                        dispatchEvent(new RewardAnimationFinishEvent(view.getId()));
            }
        });
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // The key is matched against the event's name, and the registrationName is the prop JS
        // uses to listen, here onRnComplete.
        return MapBuilder.builder()
                .put("RewardAnimationFinishEvent",
                        MapBuilder.of("registrationName", "onRnComplete"))
                .build();
    }
}
