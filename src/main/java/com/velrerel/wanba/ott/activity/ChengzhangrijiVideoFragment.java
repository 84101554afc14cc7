/*
 * Fragment that shows a video's cover image and opens VideoPlayerActivity when its status view is
 * clicked. newInstance stores the video URL and the cover URL in the argument Bundle. onCreateView
 * loads the cover with Picasso, and the click handler passes the video URL on as the "url" extra.
 */
package com.velrerel.wanba.ott.activity;

import android.content.Intent;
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

public class ChengzhangrijiVideoFragment extends Fragment {

    public static ChengzhangrijiVideoFragment newInstance(String url, String cover) {
        ChengzhangrijiVideoFragment f = new ChengzhangrijiVideoFragment();

        Bundle arg = new Bundle();
        arg.putString("url", url);
        arg.putString("cover", cover);
        f.setArguments(arg);

        return f;
    }

    private ImageLoader mImageLoader = null;

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chengzhangriji_video, null);
        View btnPause = view.findViewById(R.id.video_status);
        ImageView coverView = (ImageView)view.findViewById(R.id.video_cover);

        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arguments are read at click time, so the URL always comes from the Bundle
                // that newInstance set, even after the fragment is recreated.
                Bundle arguments = getArguments();

                Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                intent.putExtra("url", arguments.getString("url"));
                // The player is started from the host activity with request code 1000, so the
                // result is delivered to that activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(intent, 1000);
            }
        });

        Bundle arguments = getArguments();
        Picasso.with(view.getContext())
                .load(arguments.getString("cover"))
                .into(coverView);

        return view;
    }
}
