package quaroren.com.inbest_locator.models.place;

/**
 * One place suggestion of the place search reply; Gson fills it by field name.
 */
public class Predictions {

    private String description;

    private String reference;

    public String getDescription() {
        return description;
    }

    public String getReference() {
        return reference;
    }
}
