// Stand-in for Cafe Bazaar's Poolakey (not the real library): the payment configuration and its local security
// check (the Bazaar RSA public key). The stand-in store does not sign its purchases, so the key is taken
// but no signature is checked.
package ir.cafebazaar.poolakey.config

class PaymentConfiguration(localSecurityCheck: SecurityCheck)

sealed class SecurityCheck {
    class Enable(rsaPublicKey: String) : SecurityCheck()
}
