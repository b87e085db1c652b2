/*
 * Shows each PrescriptionBundle of a caller-owned list as one row of a RecyclerView.
 * onCreateViewHolder inflates the egk_erzept_item row layout, and the view holder looks up its
 * text views once. onBindViewHolder then passes the bundle at each position to the holder's bind
 * method, which fills in the prescription ID, the patient name and the medication line.
 */
package com.selvaria.apotheke.Helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvaria.apotheke.R;
import prescription.PrescriptionItem;

import java.util.List;

public class CustomPrescriptionAdapter extends RecyclerView.Adapter<CustomPrescriptionAdapter.PrescriptionViewHolder> {
    /**
     * The list is held by reference, not copied, and is read on every count and bind, so any
     * change to it must be followed by a notify call on this adapter for the rows to update.
     */
    public final List<PrescriptionBundle> prescriptionBundles;
    private final OnItemClickListener listener;
    private final Context context;

    public CustomPrescriptionAdapter(Context context, List<PrescriptionBundle> prescriptionBundles, OnItemClickListener listener) {
        this.prescriptionBundles = prescriptionBundles;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return prescriptionBundles.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PrescriptionViewHolder holder, int position) {
        holder.bind(prescriptionBundles.get(position), listener, context);
    }

    @NonNull
    @Override
    public PrescriptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params but
        // leaves attaching it to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.egk_erzept_item, parent, false);
        return new PrescriptionViewHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(PrescriptionItem item);
    }

    public static class PrescriptionViewHolder extends RecyclerView.ViewHolder {
        TextView prescriptionIdTextView;
        TextView expiryDateTextView;
        TextView userNameTextView;
        TextView erezeptNameTextView;

        /**
         * Each holder looks its text views up once, so a recycled row skips repeated findViewById
         * calls on every bind.
         */
        public PrescriptionViewHolder(@NonNull View itemView) {
            super(itemView);
            prescriptionIdTextView = itemView.findViewById(R.id.erezepttitle);
            userNameTextView = itemView.findViewById(R.id.erezeptusername);
            erezeptNameTextView = itemView.findViewById(R.id.erezeptname);
            expiryDateTextView = itemView.findViewById(R.id.erezeptexpiredate);
        }

        public void bind(PrescriptionBundle item, OnItemClickListener listener, Context context) {
            prescriptionIdTextView.setText(item.getPrescriptionId());
            userNameTextView.setText(item.getPatientGivenName() + " " + item.getPatientFamilyName());
            // Joins the name and amount with an asterisk, so a medication "M" with amount 2 reads
            // "M*2".
            erezeptNameTextView.setText(item.getMedicationName() + "*" + item.getAmount());
        }
    }
}
