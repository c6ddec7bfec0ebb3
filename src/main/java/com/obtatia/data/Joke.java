/*
 * Models a joke with vote counts and a cached rating string derived from them. The rating is the
 * share of positive votes on a 0 to 10 scale with two decimals, and its decimal separator follows
 * the default locale. getRating computes it only while the cache is null or empty, and
 * refreshRating(true) always recomputes it. upvote and downvote accept one vote per instance,
 * tracked by voteState.
 */
package com.obtatia.data;

import com.dalnera.common.json.annotation.JsonField;
import com.dalnera.common.json.annotation.JsonType;

import java.text.DecimalFormat;

@JsonType
public class Joke
{

    @JsonField
    public int id;

    @JsonField
    public String text;

    @JsonField
    public String title;

    @JsonField
    public String url;

    @JsonField
    public int positiveVotes;

    @JsonField
    public int negativeVotes;

    @JsonField
    public int added;

    private static final DecimalFormat ratingFormat = new DecimalFormat("0.00");

    public String rating;
    
    public short voteState; // 0 = unvoted, -1 = negatively voted, 1 = positively voted

    public Joke() 
    {
        this.added = 0;
        this.rating = null;
        this.voteState = 0;
    }

    /**
     * text, title and href must be non-null because replace is called on each. The entity
     * replacements run in the order written, and href is appended to a fixed base URL.
     */
    public Joke(int id, String text, String title, String href, int positiveVotes, int negativeVotes, int voteState)
    {
        this.id = id;
        this.text = text.replace("&amp;", "&").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&#039;", "'");
        this.title = title.replace("&amp;", "&").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&#039;", "'");
        this.url = "http://content.example/" + href.replace("&amp;", "&").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&#039;", "'");
        this.positiveVotes = positiveVotes;
        this.negativeVotes = negativeVotes;
        // Fills the rating cache from the counts just set; voteState plays no part in it.
        getRating();
        this.voteState = (short)voteState;
    }

    public String refreshRating(boolean force)
    {
        if (force == true || this.rating == null || this.rating.isEmpty())
        {
            float rating = 0.0f;
            float total = (float)(this.positiveVotes + this.negativeVotes);
            // Example: 7 up and 2 down give 7/9*1000 = 777.8, plus 0.5 floors to 778, and dividing
            // by 100 gives "7.78". With no votes the rating stays 0.
            if (total != 0.0f)
                rating = (float)(Math.floor(((float)this.positiveVotes / total * 1000.0f + 0.5)) / 100.0f);
            // The clamp only acts on negative counts; 5 up and -1 down give 12.5, shown as
            // "10.00".
            if (rating > 10.0f) rating = 10.0f;
            else if (rating < 0.0f) rating = 0.0f;
            this.rating = ratingFormat.format(rating);
        }

        return this.rating;
    }

    public String getRating()
    {
        if (this.rating == null || this.rating.isEmpty())
        {
            float rating = 0.0f;
            float total = (float)(this.positiveVotes + this.negativeVotes);
            if (total != 0.0f)
                rating = (float)(Math.floor(((float)this.positiveVotes / total * 1000.0f + 0.5)) / 100.0f);
            if (rating > 10.0f) rating = 10.0f;
            else if (rating < 0.0f) rating = 0.0f;
            this.rating = ratingFormat.format(rating);
        }

        return this.rating;
    }

    public String upvote()
    {
        // Only an unvoted joke changes, so a second vote in either direction returns the current
        // rating unchanged.
        if (this.voteState == 0)
        {
            this.positiveVotes++;
            this.voteState = 1;
            this.refreshRating(true);
        }
        return this.rating;
    }

    public String downvote()
    {
        if (this.voteState == 0)
        {
            this.negativeVotes++;
            this.voteState = -1;
            this.refreshRating(true);
        }
        return this.rating;
    }
}
