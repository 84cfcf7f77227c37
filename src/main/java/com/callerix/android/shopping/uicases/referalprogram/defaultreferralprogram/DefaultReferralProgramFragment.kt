/*
 * Shows a referral program screen whose data comes from DefaultReferralProgramViewModel. The view
 * model's loading stream drives the pull-to-refresh spinner. Each rxData emission is stored in
 * data and then drawn by setDataToUI. onViewCreated either redraws data already held or asks for a
 * first load. The action button opens the button URL when there is one, and otherwise starts
 * AuthActivity for a result from the host ReferalProgramActivity.
 */
package com.callerix.android.shopping.uicases.referalprogram.defaultreferralprogram

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import com.ralrotro.featureauth.uicases.phone.AuthActivity
import com.ralrotro.violetcommon.extensions.appStartActivityForResult
import com.ralrotro.violetcommon.extensions.gone
import com.ralrotro.violetcommon.extensions.visible
import com.ralrotro.violetcommon.managers.NavigationManager
import com.ralrotro.violetui.ui.VioletFragment
import com.callerix.android.shopping.R
import com.callerix.android.shopping.databinding.FragmentDefaultReferralProgramBinding
import com.callerix.android.shopping.extensions.dp
import com.callerix.android.shopping.uicases.referalprogram.APIReferralCodeData
import com.callerix.android.shopping.uicases.referalprogram.ReferalProgramActivity
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.core.MarkwonTheme
import java.text.SimpleDateFormat
import org.koin.core.KoinComponent
import org.koin.core.inject

class DefaultReferralProgramFragment : VioletFragment(), KoinComponent {
    val viewModel: DefaultReferralProgramViewModel by viewModels()
    /**
     * Held on the fragment rather than the view, so it survives view recreation and supplies the
     * code passed on each pull-to-refresh.
     */
    var data: APIReferralCodeData? = null
    val navigationManager: NavigationManager by inject()
    lateinit var binding: FragmentDefaultReferralProgramBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A new binding is made on every view creation, and setDataToUI reads it, so rendering
        // must not run before this assignment.
        binding = FragmentDefaultReferralProgramBinding.inflate(inflater, container, false)
        val context = context
        // With no context, no listeners or subscriptions are attached and the returned view stays
        // inert.
        if (context != null) {
            binding.refresher.apply {
                setColorSchemeResources(R.color.primary_default)
                // Passes the code from the last loaded data, or null if nothing has loaded yet.
                setOnRefreshListener { viewModel.doRefresh(data?.code) }
            }
            subscribe(viewModel.loading) {
                binding.refresher.isRefreshing = it
            }
            // Each emission replaces data wholesale and redraws; setDataToUI only sets non-null
            // fields, so absent values leave earlier text in place.
            subscribe(viewModel.rxData) {
                data = it
                setDataToUI()
            }

            binding.actionBtn.setOnClickListener {
                val link = data?.context?.button?.url
                val activity = activity
                // Navigation needs both an AppCompatActivity host and a button URL; if either is
                // missing, control falls through to the sign-in path.
                if (activity is AppCompatActivity && link != null) {
                    navigationManager.doNavigateTo(link, activity)
                    return@setOnClickListener
                }
                // Without a link, ask the user to sign in first
                val refActivity = context as? ReferalProgramActivity ?: return@setOnClickListener
                refActivity.appStartActivityForResult(
                    AuthActivity::class.java,
                    5037
                ) {
                    putExtra("key.show_city_field", false)
                    putExtra("key.hide_services_login", true)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
            }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh fragment has no data and requests a load without a code; a recreated view with
        // retained data is redrawn without a new request.
        if (data != null) setDataToUI()
        else viewModel.doRefresh()
    }

    private fun setDataToUI() {
        val context = context
        if (context != null) {
            val explanationText = data?.context?.description
            if (explanationText != null) {
                // A new Markwon instance is built on every call, with list bullets set to 4.dp
                // wide.
                val markwon = Markwon.builder(context)
                    .usePlugin(object : AbstractMarkwonPlugin() {
                        override fun configureTheme(builder: MarkwonTheme.Builder) {
                            builder.bulletWidth(4.dp)
                        }
                    })
                    .build()
                markwon.setMarkdown(binding.explanation, explanationText)
            }
        }

        val expiresAt = data?.expires_at

        if (expiresAt != null) {
            // The stored value is read as year-month-day and shown as day, abbreviated month name
            // in the default locale, and year.
            val date = SimpleDateFormat("yyyy-MM-dd").parse(expiresAt)
            val expDate = SimpleDateFormat("dd MMM yyyy").format(date)
            binding.expirationTextView.text = "Акция действует до \n${expDate} (23:59)"
            // The label is shown only when an expiry exists and is hidden otherwise.
            binding.expirationTextView.visible()
        } else {
            binding.expirationTextView.gone()
        }

        // Button, title and subtitle texts change only when the data provides them; otherwise the
        // existing text stays.
        data?.context?.button?.title?.let { binding.actionBtn.text = it }

        data?.context?.rules_message?.title?.let { binding.title.text = it }
        data?.context?.rules_message?.subtitle?.let { binding.subtitle.text = it }

        data?.context?.after_reg_message?.title?.let { binding.stubTitle.text = it }
        data?.context?.after_reg_message?.subtitle?.let { binding.stubSubtitle.text = it }
    }
}
