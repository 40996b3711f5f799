/*
 * Lists a profile's training sessions as numbered two-line entries in item_training rows. The
 * inflater is taken from the context once, at construction, and is reused for every row. The list
 * is kept as passed, and its size is the item count.
 */
package com.dranono.profile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranono.dto.TrainingSchedule;
import com.dranono_sathi.R;
import com.utilities.viewes.CustomTextView;

import java.util.ArrayList;

public class TrainingAdapter extends RecyclerView.Adapter<TrainingAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<TrainingSchedule> trainingSchedules;


    public TrainingAdapter(Context context, ArrayList<TrainingSchedule> trainingSchedules) {
        this.trainingSchedules = trainingSchedules;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_training, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TrainingSchedule item = trainingSchedules.get(position);
        // Numbering starts at 1 from the zero-based position: position 0 shows "1." and position 2
        // shows "3.".
        holder.tv_number.setText((position + 1) + ".");
        // The venue goes on the first line and the date on the second, joined by a newline in a
        // single text view.
        holder.tv_description.setText(item.venue + "\n" + item.trainingDate);
    }

    @Override
    public int getItemCount() {
        return trainingSchedules.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CustomTextView tv_number;
        CustomTextView tv_description;

        ViewHolder(View itemView) {
            super(itemView);
            tv_description = (CustomTextView) itemView.findViewById(R.id.tv_description);
            tv_number = (CustomTextView) itemView.findViewById(R.id.tv_number);
        }
    }
}
