/*
 * Models one gift card product from a listing response, with name, description, terms, validity,
 * usage text, image, categories, currency and price range all held as strings. Gson fills the
 * private fields from the annotated JSON keys, and Parcelable support lets an instance travel
 * between Android components. A static list shared across the class keeps a set of these products
 * reachable through getGiftCardInstance and replaceable through setCardsUniqueI.
 */
package com.melrotia.vpqlib.model.giftcard.giftlisting;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

    public class GiftCardListModel implements Parcelable {

        /**
         * Only id and name differ from their keys, which are product_id and product_name. Every
         * other field name equals its JSON key, so editing an annotation alone changes the
         * mapping.
         */
        @SerializedName("product_id")
        private String id;
        @SerializedName("product_name")
        private String name;
        @SerializedName("product_description")
        private String product_description;
        @SerializedName("product_terms_conditions")
        private String product_terms_conditions;
        @SerializedName("product_expiry_and_validity")
        private String product_expiry_and_validity;
        @SerializedName("product_how_to_use")
        private String product_how_to_use;
        @SerializedName("product_image")
        private String product_image;
        @SerializedName("categories")
        private String categories;
        @SerializedName("currency_code")
        private String currency_code;
        @SerializedName("currency_name")
        private String currency_name;
        /**
         * Prices stay as strings, so a value such as 500 or 500.00 is kept exactly as received,
         * and any arithmetic needs an explicit parse by the caller.
         */
        @SerializedName("min_price")
        private String min_price;
        @SerializedName("max_price")
        private String max_price;

        /**
         * Sets all twelve fields in the same order as the JSON annotations, which is also the
         * Parcel order.
         */
        public GiftCardListModel(String id, String name, String product_description, String product_terms_conditions, String product_expiry_and_validity, String product_how_to_use, String product_image, String categories, String currency_code, String currency_name, String min_price, String max_price) {
            this.id = id;
            this.name = name;
            this.product_description = product_description;
            this.product_terms_conditions = product_terms_conditions;
            this.product_expiry_and_validity = product_expiry_and_validity;
            this.product_how_to_use = product_how_to_use;
            this.product_image = product_image;
            this.categories = categories;
            this.currency_code = currency_code;
            this.currency_name = currency_name;
            this.min_price = min_price;
            this.max_price = max_price;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getProduct_description() {
            return product_description;
        }

        public void setProduct_description(String product_description) {
            this.product_description = product_description;
        }

        public String getProduct_terms_conditions() {
            return product_terms_conditions;
        }

        public void setProduct_terms_conditions(String product_terms_conditions) {
            this.product_terms_conditions = product_terms_conditions;
        }

        public String getProduct_expiry_and_validity() {
            return product_expiry_and_validity;
        }

        public void setProduct_expiry_and_validity(String product_expiry_and_validity) {
            this.product_expiry_and_validity = product_expiry_and_validity;
        }

        public String getProduct_how_to_use() {
            return product_how_to_use;
        }

        public void setProduct_how_to_use(String product_how_to_use) {
            this.product_how_to_use = product_how_to_use;
        }

        public String getProduct_image() {
            return product_image;
        }

        public void setProduct_image(String product_image) {
            this.product_image = product_image;
        }

        public String getCategories() {
            return categories;
        }

        public void setCategories(String categories) {
            this.categories = categories;
        }

        public String getCurrency_code() {
            return currency_code;
        }

        public void setCurrency_code(String currency_code) {
            this.currency_code = currency_code;
        }

        public String getCurrency_name() {
            return currency_name;
        }

        public void setCurrency_name(String currency_name) {
            this.currency_name = currency_name;
        }

        public String getMin_price() {
            return min_price;
        }

        public void setMin_price(String min_price) {
            this.min_price = min_price;
        }

        public String getMax_price() {
            return max_price;
        }

        public void setMax_price(String max_price) {
            this.max_price = max_price;
        }

        /**
         * Class-wide list shared by every getGiftCardInstance caller; volatile makes a write to
         * the reference visible to other threads that read it.
         */
        private static volatile ArrayList<GiftCardListModel> cardsUniqueI;

        /**
         * Returns the stored list and first creates an empty one if none is set, so the result is
         * never null. For example, after setCardsUniqueI(null) the next call installs and returns
         * a new empty list.
         */
        public static ArrayList<GiftCardListModel> getGiftCardInstance() {
            if (cardsUniqueI == null) {
                cardsUniqueI = new ArrayList<>();
            }
            return cardsUniqueI;
        }

        /**
         * Replaces the shared reference itself rather than copying entries. Later
         * getGiftCardInstance calls return the passed list, and changes to it are seen through
         * both references.
         */
        public static void setCardsUniqueI(ArrayList<GiftCardListModel> cardsUniqueI) {
            GiftCardListModel.cardsUniqueI = cardsUniqueI;
        }

        /**
         * Writes the twelve strings in declaration order. The Parcel constructor below must read
         * them in this same order, since Parcel values have no names and a swap would shift every
         * following field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(product_description);
            dest.writeString(product_terms_conditions);
            dest.writeString(product_expiry_and_validity);
            dest.writeString(product_how_to_use);
            dest.writeString(product_image);
            dest.writeString(categories);
            dest.writeString(currency_code);
            dest.writeString(currency_name);
            dest.writeString(min_price);
            dest.writeString(max_price);
        }

        /**
         * Reads the twelve strings back in writeToParcel's order, from id through max_price.
         */
        protected GiftCardListModel(Parcel in) {
            id = in.readString();
            name = in.readString();
            product_description = in.readString();
            product_terms_conditions = in.readString();
            product_expiry_and_validity = in.readString();
            product_how_to_use = in.readString();
            product_image = in.readString();
            categories = in.readString();
            currency_code = in.readString();
            currency_name = in.readString();
            min_price = in.readString();
            max_price = in.readString();
        }

        /**
         * Lets Android rebuild single instances and typed arrays from a parcel through the
         * constructor above.
         */
        public static final Creator<GiftCardListModel> CREATOR = new Creator<GiftCardListModel>() {
            @Override
            public GiftCardListModel createFromParcel(Parcel in) {
                return new GiftCardListModel(in);
            }

            @Override
            public GiftCardListModel[] newArray(int size) {
                return new GiftCardListModel[size];
            }
        };

        /**
         * Returns 0 because the parcel holds only strings and no file descriptors.
         */
        @Override

        public int describeContents() {
            return 0;
        }


    }
