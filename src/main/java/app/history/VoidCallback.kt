package app.history

/**
 * A one-argument callback that ignores its nullable argument.
 */
class VoidCallback() : Function1<Void?, Unit> { override fun invoke(v: Void?) {} }
