package app.privacy2;

/**
 * The host screen of the vault's list fragments. The fragments keep it as their listener and cast
 * it to the vault activity to reach the members they need.
 */
public interface PrivacyListener {
}
