/*
 * Supplies the address search suggestions list. The adapter's filter turns typed text into
 * addresses, sorts them and swaps them into the list that rows are drawn from. Candidates come
 * from three sources in a fixed order: a decoded Open Location Code, what3words lookups when a key
 * is set and the text looks like three words, and finally the LUS manager's name search around the
 * map center. Each row's icon carries an AddressClickListener, which relies on the dialog field
 * being set by whoever shows the list.
 */
package com.daltelin.routing;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.TextUtils;
import com.daltelin.rest.model.Address;
import com.daltelin.w3w.model.Position;
import com.daltelin.w3w.model.What3Words;
import com.google.openlocationcode.OpenLocationCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

class AddressAdapter extends BaseAdapter implements Filterable {

    /**
     * Matches three groups of letters, where each letter may carry combining marks, joined by '.'
     * or the katakana middle dot. The first two groups need at least two letters and the last at
     * least one. Only text matching this pattern is sent to what3words.
     */
    private static final Pattern w3wPattern = Pattern.compile("^(?:\\p{L}\\p{M}*){2,}[\u30FB.](?:\\p{L}\\p{M}*){2,}[\u30FB.](?:\\p{L}\\p{M}*){1,}$");
    /**
     * Must be set before a row icon is clicked, because AddressClickListener dismisses it without
     * a null check.
     */
    Dialog dialog;
    final RoutingController owner;
    /**
     * Replaced wholesale by publishResults; getCount, getItem and getView all read it.
     */
    private List<Address> addresses = new ArrayList<>();
    private final Comparator<Address> comparator;

    AddressAdapter(final RoutingController owner) {
        super();
        this.owner = owner;

        // Sort order is OLC results first, then what3words results by ascending rank, then
        // everything else by squared distance to the map center. Example: what3words ranks 2 and 1
        // put the rank-1 result first. Plain results at squared distances 0.04 and 0.01 put the
        // 0.01 one first. Squared distance keeps the same order as true distance, so no square
        // root is needed.
        comparator = new Comparator<Address>() {
            @Override
            public int compare(Address a1, Address a2) {
                // OLC first
                if (a1.isOLC() && !a2.isOLC()) return -1;
                if (!a1.isOLC() && a2.isOLC()) return 1;
                // W3W next, by rank
                if (a1.isW3W() && !a2.isW3W()) return -1;
                if (a1.isW3W() && a2.isW3W()) return Integer.compare(a1.w3w_rank, a2.w3w_rank);
                if (!a1.isW3W() && a2.isW3W()) return 1;
                // Distance
                double[] center = owner.mapController.getMapCenter();
                return Double.compare(CoordinateUtils.distanceLLSquared(center[0], center[1], a1.latitude, a1.longitude),
                        CoordinateUtils.distanceLLSquared(center[0], center[1], a2.latitude, a2.longitude));
            }
        };
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    double[] center = owner.mapController.getMapCenter();
                    List<Address> list = searchAddresses(constraint.toString(), center);
                    Collections.sort(list, comparator);
                    filterResults.values = list;
                    filterResults.count = list.size();
                }
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // An empty or null result keeps the previous addresses list and only invalidates
                // the view.
                if (results != null && results.count > 0) {
                    addresses = (List<Address>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView, which must be a RouteItemView from an earlier call.
        final RouteItemView rowView = convertView == null ? new RouteItemView(owner) : (RouteItemView) convertView;
        final Address address = (Address) getItem(position);
        rowView.titleView.setText(address.getTitle());
        // The type goes on its own line after the description. For example, description "Main St"
        // and type "road" give "Main St\nroad", and an empty description gives just "road".
        String desc = address.getDescription();
        if (!TextUtils.isEmpty(address.type)) {
            if (!TextUtils.isEmpty(desc)) desc = desc + "\n";
            desc = desc + address.type;
        }
        rowView.subtitleView.setText(desc);
        // The subtitle is hidden only when there is neither a what3words country nor any
        // description text.
        rowView.subtitleView.setVisibility(TextUtils.isEmpty(address.w3w_country) && TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        rowView.iconView.setOnClickListener(new AddressClickListener(this, address));
        return rowView;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they change whenever the list is refiltered.
        return position;
    }

    private List<Address> searchAddresses(String search, double[] center) {
        List<Address> addresses = new ArrayList<>();
        // Validity is tested on the raw text, but decoding uses the trimmed text, and the stored
        // code is the untrimmed input. A decode failure is logged and adds nothing.
        if (OpenLocationCode.isValidCode(search)) {
            try {
                OpenLocationCode.CodeArea area = OpenLocationCode.decode(search.trim());
                Address address = new Address(area.getCenterLatitude(), area.getCenterLongitude());
                address.openlocationcode = search;
                addresses.add(address);
            } catch (Exception e) {
                RoutingController.LOGGER.severe(e.getMessage());
            }
        }
        // W3W
        if (!TextUtils.isEmpty(owner.w3wKey) && w3wPattern.matcher(search).matches()) {
            try {
                What3Words what3Words = new What3Words(owner.w3wKey);
                for (Position position : what3Words.wordsToPositions(search.trim().split("\\."), Locale.getDefault().getLanguage(), center, 3)) {
                    Address address = new Address(position.getLatitude(), position.getLongitude());
                    address.w3w_country = position.getCountry();
                    address.w3w_distance = position.getDistance();
                    address.w3w_place = position.getPlace();
                    address.w3w_rank = position.getRank();
                    address.w3w_words = position.getWords();
                    addresses.add(address);
                }
            } catch (Exception e) {
                RoutingController.LOGGER.severe(e.getMessage());
            }
        }
        // The name search runs whatever the earlier branches found; a null return adds nothing.
        final List<Address> nominatim = owner.restLibrary.getLUSManager().getFromLocationName(search, center);
        if (nominatim != null)
            addresses.addAll(nominatim);
        return addresses;
    }
}
