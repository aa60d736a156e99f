/*
 * Fragment that hands its lifecycle and activity results to a ReactDelegate, which also builds its
 * view. The delegate is created in onCreate. Later callbacks such as onCreateView, onResume,
 * onPause, onDestroy and onActivityResult all depend on it being set by then.
 */
package com.yy.mobile.plugin.reactnative.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ReactFragment extends Fragment {

    public static final String FRAGMENT_TAG = "ReactFragment";
    private ReactDelegate reactDelegate;

    /**
     * The bundle becomes the fragment's arguments, which the delegate can read through the
     * fragment it receives.
     */
    public static ReactFragment newInstance(Bundle args){
        ReactFragment fragment = new ReactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ReactFragment newInstance(){
        return new ReactFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The delegate is given this fragment and is created before any other callback uses it.
        reactDelegate = new ReactDelegate(this);
        reactDelegate.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return reactDelegate.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        reactDelegate.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        reactDelegate.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        reactDelegate.onDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handed only to the delegate; the superclass method is not called here.
        reactDelegate.onActivityResult(requestCode, resultCode, data);
    }

}
