/*
 * Lists a profile's vaccination appointments as numbered two-line entries. It reuses the
 * item_training layout, so its view holder looks up the same tv_number and tv_description ids as
 * TrainingAdapter. The inflater comes from the context given at construction, and the item count
 * is the size of the list passed in.
 */
package com.dranono.profile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranono.dto.VaccinationSchedule;
import com.dranono_sathi.R;
import com.utilities.viewes.CustomTextView;

import java.util.ArrayList;

public class VaccinationAdapter extends RecyclerView.Adapter<VaccinationAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<VaccinationSchedule> vaccinationSchedules;


    public VaccinationAdapter(Context context, ArrayList<VaccinationSchedule> vaccinationSchedules) {
        this.vaccinationSchedules = vaccinationSchedules;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares item_training with TrainingAdapter. Any change to that layout's ids affects both
        // adapters.
        return new ViewHolder(inflater.inflate(R.layout.item_training, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VaccinationSchedule item = vaccinationSchedules.get(position);
        // The shown number is the position plus one, so the third entry at position 2 reads "3.".
        holder.tv_number.setText((position + 1) + ".");
        // The place goes on the first line and vacccinationDate on the second.
        holder.tv_description.setText(item.place + "\n" + item.vacccinationDate);
    }

    @Override
    public int getItemCount() {
        return vaccinationSchedules.size();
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
