/*
 * Deserialises a reply with Jackson: a THOUGHTID, a RESULT string and COACHDETAILS, a list of
 * dated entries that each hold their Slots. Each slot carries an id, from and to strings, a booked
 * flag, its own date and a duration. It also carries isItemClicked, which no @JsonProperty key
 * maps. Unknown keys are ignored at every level.
 */
package com.pelvabex.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CoachingModel {
    @JsonProperty("THOUGHTID")
    private int THOUGHTID;

    public int getTHOUGHTID() {
        return THOUGHTID;
    }

    public void setTHOUGHTID(int THOUGHTID) {
        this.THOUGHTID = THOUGHTID;
    }

    /**
     * Stays null when COACHDETAILS is absent, and each entry's slots list stays null when its own
     * key is absent.
     */
    @JsonProperty("COACHDETAILS")
    private ArrayList<CoachData> COACHDETAILS;

    public ArrayList<CoachData> getCOACHDETAILS() {
        return COACHDETAILS;
    }

    public void setCOACHDETAILS(ArrayList<CoachData> COACHDETAILS) {
        this.COACHDETAILS = COACHDETAILS;
    }

    @JsonProperty("RESULT")
    private String RESULT;

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CoachData {
        @JsonProperty("slotdate")
        private String slotdate;

        /**
         * The accessors are named getDate and setDate even though the field and its JSON key are
         * slotdate. The annotation on the field is what binds it to slotdate.
         */
        public String getDate() {
            return slotdate;
        }

        public void setDate(String date) {
            this.slotdate = date;
        }

        @JsonProperty("slots")
        private ArrayList<Slots> slots;

        public ArrayList<Slots> getSlots() {
            return slots;
        }

        public void setSlots(ArrayList<Slots> slots) {
            this.slots = slots;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Slots {
            @JsonProperty("id")
            private int id;
            @JsonProperty("slot_from")
            private String slot_from;
            @JsonProperty("slot_to")
            private String slot_to;
            /**
             * The booked state arrives as an int, not a boolean, so callers compare it with a
             * number.
             */
            @JsonProperty("is_booked")
            private int is_booked;
            /**
             * Carries no JSON key annotation. It is false on a new object and is changed through
             * setItemClicked.
             */
            private boolean isItemClicked;
            @JsonProperty("slot_date")
            private String slot_date;
            @JsonProperty("duration")
            private int duration;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getSlot_from() {
                return slot_from;
            }

            public void setSlot_from(String slot_from) {
                this.slot_from = slot_from;
            }

            public String getSlot_to() {
                return slot_to;
            }

            public void setSlot_to(String slot_to) {
                this.slot_to = slot_to;
            }

            public int getIs_booked() {
                return is_booked;
            }

            public void setIs_booked(int is_booked) {
                this.is_booked = is_booked;
            }

            public boolean isItemClicked() {
                return isItemClicked;
            }

            public void setItemClicked(boolean itemClicked) {
                isItemClicked = itemClicked;
            }

            public String getSlot_date() {
                return slot_date;
            }

            public void setSlot_date(String slot_date) {
                this.slot_date = slot_date;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }
        }
    }
}
