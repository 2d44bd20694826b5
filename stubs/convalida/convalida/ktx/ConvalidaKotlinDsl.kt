// Stands in for convalida-ktx's DSL (convalida.ktx): per field the last validator of its block is kept; the submit button validates them all and reports success or the error messages.
package convalida.ktx

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText

fun convalida(body: ConvalidaBuilder.() -> Unit) {
    ConvalidaBuilder().body()
}

abstract class AbstractValidator(private val editText: EditText, val errorMessage: String, val autoDismiss: Boolean) {

    protected abstract fun isValid(value: String): Boolean

    /** Shows the error on the field, or clears it, and returns whether the field is valid. */
    fun validate(): Boolean {
        val valid = isValid(editText.text.toString())
        editText.error = if (valid) null else errorMessage
        return valid
    }

    /** Once an error shows, each change of the text checks the field again. */
    internal fun dismissOnChange() {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                if (editText.error != null) validate()
            }
        })
    }
}

private val EMAIL = Regex("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", RegexOption.IGNORE_CASE)

class ConvalidaBuilder {

    private val validators = mutableListOf<AbstractValidator>()

    fun <E : EditText, V : AbstractValidator> field(view: E, validator: E.() -> V) {
        val registered = view.validator()
        if (registered.autoDismiss) registered.dismissOnChange()
        validators += registered
    }

    fun EditText.isRequired(errorMessage: String, autoDismiss: Boolean = true): AbstractValidator =
        object : AbstractValidator(this, errorMessage, autoDismiss) {
            override fun isValid(value: String) = value.isNotEmpty()
        }

    fun EditText.isEmail(errorMessage: String, autoDismiss: Boolean = true, required: Boolean = true): AbstractValidator =
        object : AbstractValidator(this, errorMessage, autoDismiss) {
            override fun isValid(value: String) = if (value.isEmpty()) !required else EMAIL.matches(value)
        }

    fun <B : Button> validateOn(button: B, result: SubmitActionBuilder.() -> Unit) {
        val actions = SubmitActionBuilder().apply(result)
        button.setOnClickListener {
            // Every field is validated, so each one shows its own error.
            val errors = validators.filterNot { it.validate() }.map { it.errorMessage }.toSet()
            if (errors.isEmpty()) actions.success() else actions.error(errors)
        }
    }
}

class SubmitActionBuilder {

    internal var success: () -> Unit = {}
    internal var error: (Set<String>) -> Unit = {}

    fun onSuccess(block: () -> Unit) {
        success = block
    }

    fun onError(block: (Set<String>) -> Unit) {
        error = block
    }
}
