package androidx.credentials;

/** Stand-in for androidx Credential Manager (not the real library): the project only declares a field of this type. */
public interface CredentialManager {
}
