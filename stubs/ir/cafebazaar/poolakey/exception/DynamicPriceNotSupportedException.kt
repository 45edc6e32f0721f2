// Stand-in for Cafe Bazaar's Poolakey (not the real library): the store cannot apply a dynamic price token (the
// stand-in store never refuses one).
package ir.cafebazaar.poolakey.exception

class DynamicPriceNotSupportedException : IllegalStateException("dynamic price is not supported")
