package billing

/** Receives a failed purchase as a title and a message. */
fun interface PurchaseErrorCallback {
    /**
     * A fun interface, so a lambda taking the title and the message can be passed directly.
     */
    fun invoke(title: String, message: String)
}
