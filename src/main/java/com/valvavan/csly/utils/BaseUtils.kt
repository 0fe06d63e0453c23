/*
 * Chooses which verification badge, if any, an ImageView shows, based on an association type and a
 * favourite flag. Type 2 takes priority over the favourite flag. Any other non-null type, or a
 * null type, falls back to the favourite flag. A tap on a shown badge raises a short toast only
 * when a context is passed in.
 */
package com.valvavan.csly.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.valvavan.csly.R

object BaseUtils {
    /**
     * Both flags are nullable, and null means leave that check out. The defaults, favourite false
     * and type 0, hide the badge.
     */
    fun setAttestationIcon(
        iconV: ImageView,
        favourite: Boolean? = false,
        associationType: Int? = 0,
        context: Context? = null
    ) {
        associationType?.let {
            // 2 marks a musician
            if(it != 2) {
                // The image is cleared before the favourite check, so a null favourite still ends
                // hidden. For example, type 1 with favourite null gives GONE.
                iconV.setImageResource(0)
                iconV.visibility = View.GONE
                favourite?.let { it1 ->
                    if(it1) {
                        iconV.setImageResource(R.drawable.icon_v)
                        iconV.visibility = View.VISIBLE
                        context?.let { ic ->
                            iconV.setOnClickListener {
                                Toast.makeText(ic, "红人认证标识，联系客服获取", Toast.LENGTH_SHORT).show()
                            }
                        }
                        return
                    } else {
                        iconV.setImageResource(0)
                        iconV.visibility = View.GONE
                    }
                }
            } else {
                iconV.setImageResource(R.drawable.icon_musician)
                iconV.visibility = View.VISIBLE
                context?.let { ic ->
                    iconV.setOnClickListener {
                        Toast.makeText(ic, "音乐人认证标识，联系客服获取", Toast.LENGTH_SHORT).show()
                    }
                }
                return
            }
        } ?: run {
            favourite?.let { it1 ->
                if(it1) {
                    iconV.setImageResource(R.drawable.icon_v)
                    iconV.visibility = View.VISIBLE
                    context?.let { ic ->
                        iconV.setOnClickListener {
                            Toast.makeText(ic, "红人认证标识，联系客服获取", Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    iconV.setImageResource(0)
                    iconV.visibility = View.GONE
                }
            }
        }
    }
}
