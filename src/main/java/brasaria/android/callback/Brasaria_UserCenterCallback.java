package brasaria.android.callback;

/**
 * The user centre's callback.
 */
public interface Brasaria_UserCenterCallback {
}
