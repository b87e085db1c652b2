/*
 * Keeps the cart screen's state in one StateFlow: rows read from the local database become
 * CartItemUi entries, and subtotal, delivery, purchase cost and total are kept as strings with a
 * comma decimal. refresh, changeCount and remove all run loadCartItemsAndRecalculateTotals, which
 * publishes the items first and the totals after. For a logged-in user, refresh and checkout also
 * call checkoutRepo.prefetchCheckoutMeta, and metaReady records whether that call succeeded so
 * checkout can skip a second fetch. Database work runs on the IO dispatcher, and every write to
 * _ui switches to Main.
 */
package com.selvaria.apotheke.features.cart

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.common.auth.AccountData
import com.selvaria.apotheke.common.cart.CartCounter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.math.BigDecimal
import java.util.Locale
import kotlin.math.roundToInt

class ShoppingCartViewModel(private val checkoutRepo: CartRepositoryLegacy) : ViewModel() {

	private val _ui = MutableStateFlow(CartUiState())
	val ui: StateFlow<CartUiState> = _ui.asStateFlow()

	/**
	 * Holds only the latest refresh, so that a new call can cancel the one still running before it
	 * publishes older items or metaReady.
	 */
	private var refreshJob: Job? = null

	// -----------------------------------------------------
	// Helpers
	// -----------------------------------------------------
	private fun isUserLoggedIn(): Boolean = null != AccountData.loginDictOrNull()

	/**
	 * Commas and the Arabic decimal sign become dots, then everything except digits, dot and minus
	 * is stripped, so "4,95 €" becomes 4.95. Any input that still fails to parse gives zero.
	 */
	private fun parsePrice(s: String?): BigDecimal {
		if (s.isNullOrBlank()) return BigDecimal.ZERO
		return try {
			val normalized = s.replace("٫", ".").replace(",", ".")
			val cleaned = Regex("[^\\d.\\-]").replace(normalized, "").trim()
			BigDecimal(cleaned)
		} catch (_: Throwable) {
			BigDecimal.ZERO
		}
	}

	/**
	 * Returns "0,00" for carts with an eRx item, when getMycarePlus is set, or when delivery data
	 * is null or empty. Otherwise it uses the entry whose deliveryModeService is "standard", or
	 * the first entry if none is, and its cost becomes zero once a positive freeAmount is reached.
	 * For example, cost "3,95" with free "20,00" gives "0,00" at subtotal "25,00" and "3,95" at
	 * "15,00".
	 */
	private fun getDeliveryPrice(subtotalStr: String?, isERx: Boolean): String {
		if (isERx || ApothekeMain.getMycarePlus()) return "0,00"

		val deliveryArr = ApothekeMain.getDeliveryData() ?: return "0,00"
		if (deliveryArr.isEmpty()) return "0,00"

		val standardDelivery =
			deliveryArr.firstOrNull { delivery ->
				(delivery["deliveryModeService"] as? String)
					?.equals("standard", ignoreCase = true) == true
			} ?: deliveryArr.first()

		val costStr = standardDelivery["shippingCost"] as? String
		val freeStr = standardDelivery["freeAmount"] as? String

		var costs = parsePrice(costStr)
		val subtotal = parsePrice(subtotalStr)
		val freeAmount = parsePrice(freeStr)

		if (freeAmount > BigDecimal.ZERO && subtotal >= freeAmount) costs = BigDecimal.ZERO

		// The result always has two decimals and a comma, so 3.95 is returned as "3,95".
		return String.format(Locale.GERMANY, "%.2f", costs.toDouble()).replace(".", ",")
	}

	/**
	 * Numbers pass through and strings like "12,50" become 12.5; any other value, or any text that
	 * cannot be parsed, counts as 0.0.
	 */
	private fun toDoubleDe(v: Any?): Double =
		when (v) {
			is Number -> v.toDouble()
			is String -> v.replace(",", ".").trim().toDoubleOrNull() ?: 0.0
			else -> 0.0
		}

	private fun toIntSafe(v: Any?): Int =
		when (v) {
			is Number -> v.toInt()
			is String -> v.trim().toIntOrNull() ?: 0
			else -> 0
		}

	/**
	 * A row without a pzn is dropped by returning null. The count is raised to at least 1, and a
	 * negative line total is clamped to 0.
	 */
	private fun toCartItemUi(row: Map<String, Any?>): CartItemUi? {
		val pzn = row["pzn"]?.toString() ?: return null

		val name = (row["name"] as? String).orEmpty()
		val name2 = (row["name2"] as? String).orEmpty()
		val name3 = (row["name3"] as? String).orEmpty()

		val price = toDoubleDe(row["price"])
		val price2 = toDoubleDe(row["price2"])

		var count = toIntSafe(row["count"])
		if (count < 1) count = 1

		var total = price * count
		if (total < 0.0) total = 0.0

		val deliveryTime = toIntSafe(row["deliveryTime"])
		val imgData = row["imgData"] as? ByteArray
		val accessCode = (row["accessCode"] as? String).orEmpty()
		val taskId = (row["taskID"] as? String).orEmpty()

		// The discount is the rounded percentage below price2. For example, price 7.50 with price2
		// 10.00 gives 25. It is null when price2 is not positive or the result is not above zero.
		val discountPercent =
			if (price2 > 0.0) {
				val perc = (100.0 - ((price / price2) * 100.0)).roundToInt()
				if (perc > 0) perc else null
			} else null

		return CartItemUi(
			pzn = pzn,
			name = name,
			name2 = name2,
			name3 = name3,
			unitPrice = price,
			price2 = price2,
			discountPercent = discountPercent,
			count = count,
			lineTotal = total,
			deliveryTime = deliveryTime,
			imgData = imgData,
			accessCode = accessCode,
			taskID = taskId
		)
	}

	// -----------------------------------------------------
	// UI State updates
	// -----------------------------------------------------
	private suspend fun setBlocking(v: Boolean) =
		withContext(Dispatchers.Main) {
			// Each setter copies the state with one field changed and writes on Main, so
			// collectors see the updates in call order.
			_ui.value = _ui.value.copy(blocking = v)
		}

	private suspend fun setButtonLoading(v: Boolean) =
		withContext(Dispatchers.Main) {
			_ui.value = _ui.value.copy(buttonLoading = v)
		}

	private suspend fun setError(msg: String?) =
		withContext(Dispatchers.Main) {
			_ui.value = _ui.value.copy(error = msg)
		}

	private suspend fun setLoggedIn(v: Boolean) =
		withContext(Dispatchers.Main) {
			_ui.value = _ui.value.copy(loggedIn = v)
		}

	private suspend fun setMetaReady(v: Boolean) =
		withContext(Dispatchers.Main) {
			_ui.value = _ui.value.copy(metaReady = v)
		}

	// -----------------------------------------------------
	// Load Cart
	// -----------------------------------------------------
	private suspend fun recalculateTotals(
		items: List<CartItemUi> = _ui.value.items,
		isLoggedIn: Boolean = _ui.value.loggedIn
	) {
		// Count, subtotal and purchase cost come from the database, not from items; items only
		// decide whether the eRx rule removes delivery. The default arguments read _ui.value at
		// the time of the call.
		withContext(Dispatchers.IO) {
			val currentCount = ApothekeMain.myDB.countOfAllArticleInShoppingCart

			val priceSum = ApothekeMain.myDB.priceSumOfShoppingCart
			val subtotalStr = if (priceSum.isBlank()) "0,00" else priceSum

			val purchasePriceVal = ApothekeMain.myDB.itemPurchCostOfShoppingCart

			// A zero purchase cost becomes null, and parsePrice(null) gives zero, so the total
			// stays unchanged.
			val purchaseStr =
				if (purchasePriceVal > 0.0) {
					String.format(Locale.GERMANY, "%.2f", purchasePriceVal).replace(".", ",")
				} else {
					null
				}

			val isERx = items.any { it.isERx }
			val deliveryPrice = getDeliveryPrice(subtotalStr, isERx)

			val subtotalBD = parsePrice(subtotalStr)
			val deliveryBD = parsePrice(deliveryPrice)
			val purchaseBD = parsePrice(purchaseStr)

			// The parts are summed as BigDecimal, then the dot becomes a comma. For example,
			// "19,99" plus "3,95" plus null gives "23,94".
			val totalStr = subtotalBD.add(deliveryBD).add(purchaseBD).toString().replace(".", ",")

			withContext(Dispatchers.Main) {
				_ui.value =
					_ui.value.copy(
						subtotal = subtotalStr,
						deliveryPrice = deliveryPrice,
						purchasePrice = purchaseStr,
						totalPrice = totalStr,
						currentCount = currentCount,
						loggedIn = isLoggedIn
					)
			}
		}
	}

	// -----------------------------------------------------
	// Actions
	// -----------------------------------------------------
	/** ✅ Loggedin + Load + Recalculate */
	private suspend fun loadCartItemsAndRecalculateTotals(): Pair<List<CartItemUi>, Boolean> {
		// Login state is read once, and the same value is used for the published items, the totals
		// and the returned pair.
		val isLoggedIn = isUserLoggedIn()
		val maxTries = 5
		val waitMs = 150L

		val items =
			withContext(Dispatchers.IO) {
				var result: List<CartItemUi> = emptyList()

				// the cart may still be filling up: wait while the DB reports articles but none could be read
				for (i in 0 until maxTries) {
					val rows =
						try {
							// Any exception while reading or casting the rows counts as an empty
							// cart for that pass.
							ApothekeMain.myDB.allFromShoppingCart?.map { it as Map<String, Any?> } ?: emptyList()
						} catch (_: Throwable) {
							emptyList()
						}

					result = rows.mapNotNull { toCartItemUi(it) }

					val count =
						try {
							ApothekeMain.myDB.countOfAllArticleInShoppingCart
						} catch (_: Throwable) {
							0
						}

					// The loop always runs all five passes and keeps the last result. It waits 150
					// ms only when no item could be read while the count is non-zero, so the wait
					// is at most 750 ms.
					if (result.isEmpty() && count != 0) {
						delay(waitMs)
					}
				}

				result
			}
				.also {
					// Items are published before the totals, so the screen can briefly show new
					// items with the previous totals.
					withContext(Dispatchers.Main) {
						_ui.value = _ui.value.copy(items = it, loggedIn = isLoggedIn)
					}
				}

		recalculateTotals(items = items, isLoggedIn = isLoggedIn)

		return Pair(items, isLoggedIn)
	}

	fun refresh() {
		refreshJob?.cancel()

		refreshJob =
			viewModelScope.launch {
				val (items, isLoggedIn) = loadCartItemsAndRecalculateTotals()
				// When logged out, no prefetch is made and metaReady stays false, so checkout will
				// fetch the data itself.
				if (!isLoggedIn) {
					setMetaReady(false)
					return@launch
				}

				setBlocking(true)
				setError(null)

				val metaResult = withContext(Dispatchers.IO) { checkoutRepo.prefetchCheckoutMeta() }

				if (metaResult.isFailure) {
					// The message is set only if no error is shown yet.
					if (_ui.value.error == null) setError(metaResult.exceptionOrNull()?.message)
					setMetaReady(false)
				} else {
					// ✅ nach Load: neu rechnen
					withContext(Dispatchers.IO) { recalculateTotals(items = items, isLoggedIn = isLoggedIn) }

					setMetaReady(true)
					setError(null)
				}

				setBlocking(false)
			}
	}

	/** ✅ Checkout Button: wenn ready -> direkt weiter, sonst Spinner + Preload */
	fun checkout(onRequireLogin: () -> Unit, onReady: () -> Unit): Job {
		return viewModelScope.launch {
			setButtonLoading(true)
			try {
				val isLoggedIn = isUserLoggedIn()
				if (!isLoggedIn) {
					setButtonLoading(false)
					setLoggedIn(false)
					onRequireLogin()
					return@launch
				}

				// ✅ schon vorgeladen? -> direkt navigieren
				if (!_ui.value.metaReady) {
					// ✅ sonst: Spinner + Preload
					setBlocking(true)

					val result = withContext(Dispatchers.IO) { checkoutRepo.prefetchCheckoutMeta() }

					if (result.isFailure) {
						setBlocking(false)
						setButtonLoading(false)
						setError(result.exceptionOrNull()?.message ?: "Fehler beim Laden")
						setMetaReady(false)
						return@launch
					}

					// ✅ Recalculate anhand neu gefetchter Daten
					withContext(Dispatchers.IO) { recalculateTotals() }

					setBlocking(false)
					setMetaReady(true)
				}

				setButtonLoading(false)
				setLoggedIn(true)
				onReady()
			} catch (e: Exception) {
				setButtonLoading(false)
				setError(e.message ?: "Unbekannter Fehler")
			}
		}
	}

	/**
	 * Counts below 1 are stored as 1. A failed database write is ignored, but the cart is still
	 * reloaded, so the screen shows what the database actually holds before the badge counter
	 * refreshes.
	 */
	fun changeCount(pzn: String, newCount: Int): Job {
		return viewModelScope.launch(Dispatchers.IO) {
			val value = if (newCount < 1) 1 else newCount
			try {
				ApothekeMain.myDB.updateCountShoppingCart(pzn, value)
			} catch (_: Throwable) {
			}
			loadCartItemsAndRecalculateTotals()
			CartCounter.refresh()
		}
	}

	/**
	 * As with changeCount, a failed delete is ignored, and the reload and counter refresh still
	 * run.
	 */
	fun remove(pzn: String): Job {
		return viewModelScope.launch(Dispatchers.IO) {
			try {
				ApothekeMain.myDB.removeFromShoppingCart(pzn)
			} catch (_: Throwable) {
			}
			loadCartItemsAndRecalculateTotals()
			CartCounter.refresh()
		}
	}
}
