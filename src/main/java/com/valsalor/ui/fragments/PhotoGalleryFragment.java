/*
 * Shows a three-column grid of the streams in one database storage whose names end with a given
 * suffix. newInstance stores the folder and suffix as arguments, so they survive recreation. Each
 * cell is loaded through Picasso from a cfs: URI of the kind CFSStreamRequestHandler serves.
 */
package com.valsalor.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.valsalor.R;
import com.valsalor.services.CFSService;
import com.valsalor.util.CFSStreamRequestHandler;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryFragment extends Fragment {
    public static PhotoGalleryFragment newInstance(String folder, String suffix) {
        Bundle args = new Bundle();
        args.putString("folder", folder);
        args.putString("suffix", suffix);
        PhotoGalleryFragment fragment = new PhotoGalleryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        String folder = getArguments().getString("folder");
        String suffix = getArguments().getString("suffix");
        List<String> names = new ArrayList<>();
        // Filtering is by name only. With suffix ".png", a.png and b.png pass and c.jpg is left
        // out, and an empty suffix keeps every name.
        for (String name : CFSService.getInstance().list(folder))
            if (name.endsWith(suffix))
                names.add(name);
        GridView grid = new GridView(getContext());
        grid.setNumColumns(3);
        // Layout id 0 is never inflated, because getView always builds or reuses its own
        // ImageView.
        grid.setAdapter(new ArrayAdapter<String>(getContext(), 0, names) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                ImageView image = (ImageView) view;
                // Recycled cells are reused as they are. Only a new cell gets the 320-pixel height
                // and the center crop.
                if (image == null) {
                    image = new ImageView(getContext());
                    image.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 320));
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // The folder must end with a slash, as "images/quinceñeras/" does, because the
                // stream name is appended directly.
                Picasso.with(getContext()).load(CFSStreamRequestHandler.uri(folder + getItem(position))).into(image);
                return image;
            }
        });
        return grid;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.gallery, menu);
    }
}
