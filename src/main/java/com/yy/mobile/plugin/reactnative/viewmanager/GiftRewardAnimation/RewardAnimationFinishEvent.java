/*
 * Event that a React Native view posts when its reward animation is over, carrying no data besides
 * the view's tag.
 */
package com.yy.mobile.plugin.reactnative.viewmanager.GiftRewardAnimation;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Sent to JS when the reward animation has finished; GiftAnimationManager exports it as
 * onRnComplete.
 */
public class RewardAnimationFinishEvent extends Event<RewardAnimationFinishEvent> {
    /**
     * JS matches the event by this name.
     */
    public static final String EVENT_NAME = "RewardAnimationFinishEvent";

    /**
     * viewTag is the React tag of the view that raised it.
     */
    public RewardAnimationFinishEvent(int viewTag) {
        super(viewTag);
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // Sends an empty map as the event payload.
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), Arguments.createMap());
    }
}
