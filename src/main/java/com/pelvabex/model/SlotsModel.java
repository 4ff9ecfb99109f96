package com.pelvabex.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The user's booked appointments. DATA holds one entry per booked slot, with lower-case keys as in
 * the coaching slots. Unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SlotsModel {

    @JsonProperty("DATA")
    private List<Slots> DATA;

    public List<Slots> getDATA() {
        return DATA;
    }

    /**
     * slot_date is yyyy-MM-dd and slot_from HH:mm:ss; duration is in minutes.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Slots {

        @JsonProperty("title")
        private String title;

        @JsonProperty("slot_date")
        private String slot_date;

        @JsonProperty("slot_from")
        private String slot_from;

        @JsonProperty("duration")
        private int duration;

        public String getTitle() {
            return title;
        }

        public String getSlot_date() {
            return slot_date;
        }

        public String getSlot_from() {
            return slot_from;
        }

        public int getDuration() {
            return duration;
        }
    }
}
