/*
 * Fragment that shows one image, loaded by Picasso from a URL passed in its arguments. Create it
 * through newInstance so the URL is kept in the argument Bundle, which the platform restores when
 * it recreates the fragment; onCreateView reads the URL back and starts the load into the inflated
 * image view.
 */
package com.velrerel.wanba.ott.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.squareup.picasso.Picasso;
import com.velrerel.wanba.ott.R;

public class ChengzhangrijiImageFragment extends Fragment {

    public static ChengzhangrijiImageFragment newInstance(String url) {
        ChengzhangrijiImageFragment f = new ChengzhangrijiImageFragment();

        Bundle arg = new Bundle();
        arg.putString("url", url);
        f.setArguments(arg);

        return f;
    }

    private ImageView mImageView = null;
    private String mUrl = null;
    private ImageLoader mImageLoader = null;

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chengzhangriji_image, null);

        mImageView = (ImageView)view.findViewById(R.id.image_view);
        // getArguments() returns null when the fragment was built with its plain constructor
        // instead of newInstance, and this line would then throw.
        mUrl = getArguments().getString("url");

        Picasso.with(getActivity())
                .load(mUrl)
                .into(mImageView);

        return view;
    }
}
