/*
 * Inflates the chapter layout and fills its RecyclerView with the adapter that
 * HDAudioTOCController builds, so HDAudioTOCController.init and setChapters must run before this
 * view is created. The adapter is kept and returned by getAdapter.
 */
package com.rentalio.bookreader.views.audiobook.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalio.bookreader.views.audiobook.adapter.AudioBookChaptersAdapter;
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController;
import com.rentalio.epubreader.R;

/**
 * The chapters page of the audio book's table of contents: the chapter list of the open book,
 * with the playing chapter marked; a tap plays the chapter.
 */
public class AudioChaptersFragment extends Fragment {

    private AudioBookChaptersAdapter adapter;

    /**
     * Returns a new fragment with no arguments; the list data comes from the static controller,
     * not from the instance.
     */
    public AudioChaptersFragment newInstance() {
        return new AudioChaptersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.audio_book_chapter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.chaptersRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Null when no chapters were set. The list is then left without an adapter and getAdapter
        // returns null, so callers must check for null.
        adapter = HDAudioTOCController.createChaptersAdapter(requireActivity());
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    public AudioBookChaptersAdapter getAdapter() {
        return adapter;
    }
}
