/*
 * One entry of three kinds, told apart by type. Type 0 has a title with normal and selected image
 * ids, type 1 is the no-argument form with no data, and type 2 carries a User.
 */
package quaroren.com.inbest_locator.models;

public class Navigation {

    private String title;
    private int imageId;
    private int selectedImageId;
    /**
     * Every constructor overwrites -1, so getType returns 0, 1 or 2.
     */
    private int type = -1;

    public int getType() {
        return type;
    }

    private User user;

    public Navigation() {
        this.type = 1;
    }

    public Navigation(String title, int imageId, int selectedImageId) {
        this.title = title;
        this.imageId = imageId;
        this.selectedImageId = selectedImageId;
        this.type = 0;
    }

    public Navigation(User user) {
        this.user = user;
        this.type = 2;
    }

    public String getTitle() {
        return title;
    }

    public int getImageId() {
        return imageId;
    }

    public int getSelectedImageId() {
        return selectedImageId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
