/*
 * Turns repair orders, shop data and cash transactions into printable HTML pages, a one-page drawn
 * PDF, a CSV sheet and chat messages. The HTML builders escape user text with escapeHtml, and the
 * order builders mask IMEI values with maskImeiInText before escaping. Each HTML builder then
 * passes the finished page to printHtml. printHtml loads the page into an off-screen WebView,
 * holds it in printingWebView and leaves the print hand-off to PrintingWebViewClient. The PDF and
 * CSV paths write a file into the cache directory, wrap it in a FileProvider URI and offer it
 * through a share chooser. The WhatsApp paths build plain text and send it out through a link or a
 * send intent.
 */
package com.example.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.print.PrintAttributes
import android.print.PrintManager
import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.core.content.FileProvider

import com.example.data.OrderWithDetails
import com.example.data.Shop
import com.example.data.ShopTransaction

import java.net.URLEncoder

/**
 * Helpers that build HTML, PDF and CSV documents and pass them to the print service or
 * share intents. Every entry point takes the caller's Context.
 */
object PdfReportGenerator {

    /** The off-screen WebView of the print in progress, held until its page is handed to the print service. */
    internal var printingWebView: WebView? = null
    
    /**
     * Callers mask the raw text first and escape the result afterwards. The regex therefore sees
     * the typed characters, such as "&" or "<", and not the entity sequences that escaping would
     * add. A masked value keeps the entities it contains whole.
     */
    private fun maskImeiInText(text: String?): String {
        // Null becomes an empty string, so a caller can chain escapeHtml, replace or trim on the
        // result without its own null check.
        if (text == null) return ""
        // The pattern is case-insensitive and matches the label "S/N o IMEI:" with any spacing
        // around its parts. The value runs up to the next "|" or newline, and the label is kept as
        // written. ImeiMaskTransform keeps the last four characters: "S/N o IMEI: 351234567 | negro"
        // becomes "S/N o IMEI: ****4567| negro", because the space before "|" is part of the
        // replaced value. Every matching label in the text is masked, and text without the label
        // passes through unchanged.
        return text.replace(Regex("""(?i)(S/N\s*o\s*IMEI\s*:\s*)([^|\n]+)"""), ImeiMaskTransform)
    }

    /**
     * TextUtils.htmlEncode replaces <, >, &, the double quote and the apostrophe with entities. An
     * escaped value can therefore sit in element text and also inside quoted attributes such as
     * img src or the signature data URI.
     */
    private fun escapeHtml(text: String?): String {
        // A null value yields an empty string, so nullable fields can be passed in directly and
        // simply print nothing.
        if (text == null) return ""
        return TextUtils.htmlEncode(text)
    }

    /**
     * Builds the intake and diagnosis sheet for one order. It has a dark theme, the customer and
     * device blocks, a six-item checklist, the budget, the service terms, a signature block and a
     * tracking QR image. Every value that comes from the order or the customer is escaped before
     * it is interpolated. The one exception is the tracking URL, which is percent-encoded as a
     * whole. The page is sent to printHtml under the job name "Orden_<orderNumber>".
     */
    fun printFullOrder(context: Context, item: OrderWithDetails) {
        val order = item.order
        val customer = item.customer
        
        val orderNum = escapeHtml(order.orderNumber)
        // ifBlank also treats a whitespace-only receptionDate as missing. The sheet then shows
        // createdAt instead, so an order with no reception date still prints its creation
        // timestamp here.
        val repDate = escapeHtml(order.receptionDate.ifBlank { order.createdAt })
        val estDate = escapeHtml(order.estimatedDeliveryDate.ifBlank { "No especificada" })
        // With no customer, the name cell reads "N/D" followed by an empty last name, and the
        // phone and email cells also read "N/D". The fallbacks go through escapeHtml like real
        // values, which leaves them unchanged.
        val customerName = escapeHtml(customer?.fullName ?: "N/D")
        val customerLast = escapeHtml(customer?.lastName ?: "")
        val customerPhone = escapeHtml(customer?.phone ?: "N/D")
        val customerEmail = escapeHtml(customer?.email ?: "N/D")
        // The numeric id is printed next to the order number in the "Orden ID" cell. It is escaped
        // for consistency, although a number's string form holds no markup characters.
        val osId = escapeHtml(order.id.toString())

        // The unlock password is printed as entered on the customer's copy. A blank value shows
        // "Ninguna".
        val lockPass = escapeHtml(order.unlockPassword.ifBlank { "Ninguna" })
        // The description is masked first and escaped second, for the reason given at
        // maskImeiInText. Newlines in it are not turned into <br/> on this sheet.
        val maskedDescription = escapeHtml(maskImeiInText(order.description))

        // Each checklist flag yields two strings: the "Sí"/"No" label and a CSS class. The class
        // "fail" renders red and "ok" renders green through the .fail and .ok rules in the page
        // style.
        val isWet = if (order.isWet) "Sí" else "No"
        val isWetClass = if (order.isWet) "fail" else "ok"
        
        val turnsOn = if (order.turnsOn) "Sí" else "No"
        // This flag is inverted compared with the other five. For turnsOn a true value is the
        // healthy case, so "Sí" maps to "ok". For wet, damaged, sound, touch and charging a true
        // value reports a problem and maps to "fail". Example: a wet device that turns on shows a
        // red "Sí" for wet and a green "Sí" for turns on.
        val turnsOnClass = if (order.turnsOn) "ok" else "fail"
        
        val isDamaged = if (order.isDamaged) "Sí" else "No"
        val isDamagedClass = if (order.isDamaged) "fail" else "ok"
        
        val soundFails = if (order.soundFails) "Sí" else "No"
        val soundFailsClass = if (order.soundFails) "fail" else "ok"
        
        val touchFails = if (order.touchFails) "Sí" else "No"
        val touchFailsClass = if (order.touchFails) "fail" else "ok"
        
        val chargingFails = if (order.chargingFails) "Sí" else "No"
        val chargingFailsClass = if (order.chargingFails) "fail" else "ok"
        
        // "%,.0f" rounds to a whole number and adds grouping separators from the default locale.
        // Example: 15000.4 becomes "15,000" under an English locale and "15.000" under a Spanish
        // one, and 1234.5 rounds to "1,235". In the raw template, "$${price}" prints a literal
        // dollar sign before the value.
        val price = String.format("%,.0f", order.price)
        val status = escapeHtml(order.status)
        val createdAt = escapeHtml(order.createdAt)

        // There are three signature outcomes. A stored image is rendered as an img. Any other
        // non-empty value is rendered as the customer's name in a script font. An empty value
        // produces a blank line labelled for a hand signature.
        val digitalSignatureHtml = if (order.customerSignature.isNotEmpty()) {
            // A value is treated as an image when it starts with "data:image/" or is longer than
            // 100 characters. Example: "Ana", which is 3 characters with no prefix, takes the name
            // branch, while a base64 data URI of several kilobytes takes the image branch. The
            // image branch puts the escaped value straight into src.
            if (order.customerSignature.startsWith("data:image/") || order.customerSignature.length > 100) {
                """
                            <div class="signature-box" style="border: 1px dashed #00F0FF; background-color: #1a1e36; padding: 10px; border-radius: 8px; margin-top: 10px; text-align: center;">
                                <div style="font-size: 9px; text-transform: uppercase; color: #00F0FF; font-weight: bold; margin-bottom: 6px;">ACEPTACIÓN DIGITALLY FIRMADA</div>
                                <div style="background-color: white; padding: 6px; border-radius: 6px; display: inline-block; box-shadow: 0 0 5px rgba(0,240,255,0.4);">
                                    <img src="${escapeHtml(order.customerSignature)}" style="max-height: 70px; display: block; margin: 0 auto;" />
                                </div>
                                <div style="font-size: 9px; color: #10b981; font-weight: bold; margin-top: 6px;">
                                    ✓ Conformidad Digital Registrada | ID: OT-${orderNum}-SEC
                                </div>
                            </div>
                            """
            } else {
                // The name branch prints the customer's name, not the stored signature text. With
                // no customer it prints "Cliente" and an empty last name.
                val signatureName = escapeHtml(customer?.fullName ?: "Cliente")
                val signatureLastName = escapeHtml(customer?.lastName ?: "")
                """
                            <div class="signature-box" style="border: 1px dashed #00F0FF; background-color: #1a1e36; padding: 10px; border-radius: 8px; margin-top: 10px; text-align: center;">
                                <div style="font-size: 9px; text-transform: uppercase; color: #00F0FF; font-weight: bold; margin-bottom: 4px;">ACEPTACIÓN DIGITALLY FIRMADA</div>
                                <div style="font-family: 'Brush Script MT', cursive, 'Courier New', sans-serif; font-size: 24px; color: #ffffff; margin: 4px 0; letter-spacing: 2px;">
                                    $signatureName $signatureLastName
                                </div>
                                <div style="font-size: 9px; color: #10b981; font-weight: bold;">
                                    ✓ Conformidad Digital Registrada | ID: OT-${orderNum}-SEC
                                </div>
                            </div>
                            """
            }
        } else {
            """
                    <div class="signature-box" style="margin-top: 20px; text-align: right; padding-right: 20px;">
                        <div style="border-top: 1px solid #94a3b8; width: 220px; float: right; text-align: center; padding-top: 5px; font-size: 10px; color: #94a3b8;">
                            Firma del Cliente
                        </div>
                        <div style="clear: both;"></div>
                    </div>
                    """
        }

        // The order number and the DNI are inserted raw, without HTML escaping. The whole URL is
        // percent-encoded on the next line before it reaches the img src. With no customer the DNI
        // parameter stays empty, as in "...&dni=".
        val qrTrackingUrl = "https://estado.tallernova.example/?order=${order.orderNumber}&dni=${customer?.dniOrId ?: ""}"
        // The whole tracking URL is form-encoded so that it travels as the single value of the QR
        // service's data parameter. Example: "?" becomes "%3F", "&" becomes "%26", "=" becomes
        // "%3D" and a space becomes "+". Without this, the tracking URL's own "&dni=" would be
        // read as a separate parameter of the QR request.
        val qrTrackingEncoded = URLEncoder.encode(qrTrackingUrl, "UTF-8")

        // The @media print block shrinks fonts, paddings and margins and sets print-color-adjust
        // to exact. The dark background and neon colours are printed instead of being dropped. The
        // QR image is fetched over the network when the WebView renders the page. trimIndent only
        // strips the shared indentation of the template lines, and the interpolated values are
        // inserted unchanged.
        val htmlContent = """
            <html>
            <head>
                <style>
                    body {
                        font-family: 'Courier New', monospace;
                        color: #ffffff;
                        background-color: #0f111a;
                        padding: 12px;
                        margin: 0;
                    }
                    .neon-container {
                        border: 2px solid #00ffcc;
                        padding: 15px;
                        background-color: #191d30;
                        border-radius: 12px;
                    }
                    .header {
                        text-align: center;
                        margin-bottom: 12px;
                    }
                    .title {
                        color: #00ffcc;
                        font-size: 20px;
                        font-weight: bold;
                        text-transform: uppercase;
                        letter-spacing: 2px;
                    }
                    .subtitle {
                        color: #8a2be2;
                        font-size: 12px;
                    }
                    .grid {
                        display: grid;
                        grid-template-columns: 1fr 1fr;
                        gap: 10px;
                        margin-bottom: 10px;
                    }
                    .label {
                        color: #94a3b8;
                        font-size: 10px;
                        text-transform: uppercase;
                    }
                    .value {
                        color: #ffffff;
                        font-size: 13px;
                        font-weight: bold;
                    }
                    .divider {
                        height: 1px;
                        background: linear-gradient(90deg, #00ffcc, #8a2be2);
                        margin: 10px 0;
                    }
                    .checklist {
                        display: grid;
                        grid-template-columns: 1fr 1fr;
                        gap: 8px;
                    }
                    .check-item {
                        padding: 4px;
                        border-radius: 4px;
                        background: #1e293b;
                        font-size: 11px;
                    }
                    .ok { color: #10b981; }
                    .fail { color: #ef4444; }
                    .terms-container {
                        border: 1px solid #B026FF;
                        background-color: #0d0e15;
                        padding: 10px;
                        border-radius: 8px;
                        margin-top: 10px;
                    }
                    @media print {
                        @page {
                            size: portrait;
                            margin: 0.3cm;
                        }
                        body {
                            background-color: #0f111a !important;
                            -webkit-print-color-adjust: exact;
                            print-color-adjust: exact;
                            padding: 0;
                            margin: 0;
                        }
                        .neon-container {
                            border-radius: 8px;
                            padding: 10px;
                        }
                        .title {
                            font-size: 18px;
                        }
                        .subtitle {
                            font-size: 11px;
                        }
                        .divider {
                            margin: 8px 0;
                        }
                        .grid {
                            margin-bottom: 8px;
                            gap: 8px;
                        }
                        .label {
                            font-size: 9px;
                        }
                        .value {
                            font-size: 11px;
                        }
                        .check-item {
                            padding: 3px;
                            font-size: 10px;
                        }
                        .terms-container {
                            padding: 7px !important;
                            margin-top: 8px !important;
                        }
                        .signature-box {
                            margin-top: 12px !important;
                        }
                    }
                </style>
            </head>
            <body>
                <div class="neon-container">
                    <div class="header">
                        <div class="title">TallerNova Orden de Servicio</div>
                        <div class="subtitle">Orden de Ingreso y Diagnóstico</div>
                    </div>
                    
                    <div class="grid">
                        <div>
                            <div class="label">Nro de Orden:</div>
                            <div class="value" style="color: #00ffcc; font-size: 16px;">$orderNum</div>
                        </div>
                        <div>
                            <div class="label">Fecha Recepción:</div>
                            <div class="value">$repDate</div>
                        </div>
                    </div>
                    
                    <div class="grid" style="margin-top: 6px;">
                        <div>
                            <div class="label">Fecha de Entrega Estimada:</div>
                            <div class="value" style="color: #eab308; font-weight: bold;">$estDate</div>
                        </div>
                        <div>
                        </div>
                    </div>
                    
                    <div class="divider"></div>
                    
                    <div class="grid">
                        <div>
                            <div class="label">Cliente:</div>
                            <div class="value">$customerName $customerLast</div>
                            <div class="label" style="margin-top: 4px;">Cel:</div>
                            <div class="value">$customerPhone</div>
                            <div class="label" style="margin-top: 4px;">Email:</div>
                            <div class="value">$customerEmail</div>
                        </div>
                        <div>
                            <div class="label">Equipo:</div>
                            <div class="value" style="color: #00ffcc;">Equipo en Diagnóstico</div>
                            <div class="label" style="margin-top: 4px;">Orden ID:</div>
                            <div class="value">$osId</div>
                            <div class="label" style="margin-top: 4px;">Seguridad (Clave):</div>
                            <div class="value">$lockPass</div>
                        </div>
                    </div>
                    
                    <div class="divider"></div>
                    
                    <div>
                        <div class="label">Descripción / Falla del Equipo:</div>
                        <div class="value" style="background-color: #0d0e15; padding: 8px; border-radius: 6px; font-weight: normal; font-size: 12px;">$maskedDescription</div>
                    </div>
                    
                    <div class="divider"></div>
                    
                    <div class="label" style="margin-bottom: 6px;">Checklist Diagnostico Inicial:</div>
                    <div class="checklist">
                        <div class="check-item">¿Mojado?: <span class="$isWetClass">$isWet</span></div>
                        <div class="check-item">¿Enciende?: <span class="$turnsOnClass">$turnsOn</span></div>
                        <div class="check-item">¿Dañado/Roto?: <span class="$isDamagedClass">$isDamaged</span></div>
                        <div class="check-item">¿Sonido Falla?: <span class="$soundFailsClass">$soundFails</span></div>
                        <div class="check-item">¿Tactil Falla?: <span class="$touchFailsClass">$touchFails</span></div>
                        <div class="check-item">¿Carga Falla?: <span class="$chargingFailsClass">$chargingFails</span></div>
                    </div>
                    
                    <div class="divider"></div>
                    
                    <div class="grid">
                        <div>
                            <div class="label">Presupuesto Estimado:</div>
                            <div class="value" style="font-size: 16px; color: #00ffcc;">$${price}</div>
                        </div>
                        <div>
                            <div class="label">Estado de la Orden:</div>
                            <div class="value" style="font-size: 16px; color: #8a2be2;">$status</div>
                        </div>
                    </div>
                    
                    <div class="divider"></div>
                    
                    <div class="terms-container">
                        <div class="label" style="color: #B026FF; font-weight: bold; margin-bottom: 6px;">Términos, Condiciones y Garantía del Servicio:</div>
                        <div style="color: #cbd5e1; font-size: 10px; line-height: 1.4; text-align: justify;">
                            Esta orden ha sido creada el $createdAt.<br/><br/>
                            Usted al firmarla presencialmente, o usted al crearla digitalmente con su cuenta personal, da por entendido y aceptado lo siguiente:<br/>
                            La reparación efectuada posee una garantía de treinta (30) días corridos a partir de la fecha de entrega del equipo, cubriendo exclusivamente el trabajo realizado y/o las piezas reemplazadas, salvo daños ocasionados por golpes, humedad, manipulación de terceros, software, sobretensión u otras causas ajenas al servicio prestado.<br/><br/>
                            El cliente se compromete a retirar el equipo dentro de los noventa (90) días corridos desde la fecha de notificación de finalización del servicio. Transcurrido dicho plazo sin retiro, respuesta o contacto fehaciente por parte del cliente, el equipo podrá considerarse abandonado, pudiendo el servicio técnico aplicar cargos de guarda, reciclado responsable, desarme para recuperación de componentes o iniciar las acciones legales correspondientes para recuperar costos operativos, de almacenamiento y reparación.<br/><br/>
                            <strong style="color: #ff4d4d;">IMPORTANTE: No se entregará ni retirará el equipo bajo ningún concepto si no está completamente abonado el total del servicio técnico.</strong><br/><br/>
                            La firma o aceptación digital de la presente implica conformidad expresa con estas condiciones.
                        </div>
                    </div>

                    $digitalSignatureHtml
                    
                    <div class="divider"></div>
                    
                    <div style="display: flex; align-items: center; border: 1px dashed #00ffcc; background-color: #141829; padding: 10px; border-radius: 8px; margin-top: 10px; margin-bottom: 10px;">
                        <div style="margin-right: 12px; flex-shrink: 0;">
                            <img src="https://api.qrserver.com/v1/create-qr-code/?size=95x95&color=00ffcc&bgcolor=141829&data=$qrTrackingEncoded" style="width: 70px; height: 70px; display: block;" />
                        </div>
                        <div style="text-align: left;">
                            <span style="color: #00ffcc; font-weight: bold; font-size: 11px; display: block; margin-bottom: 2px;">Seguí en tiempo real tu reparación</span>
                            <span style="color: #cbd5e1; font-size: 9px; line-height: 1.3; display: block;">Escaneá este código para consultar el estado actual de tu equipo online en cualquier momento.</span>
                        </div>
                    </div>
                    
                    <div style="text-align: center; font-size: 9px; color: #94a3b8; margin-top: 6px;">
                        Gracias por confiar en TallerNova. Este documento es su comprobante oficial de recepción de equipo.
                    </div>
                </div>
            </body>
            </html>
        """.trimIndent()

        // printHtml returns at once. Loading and printing continue later on the UI thread, so this
        // method gives no result to its caller. The job name uses the raw order number.
        printHtml(context, htmlContent, "Orden_${order.orderNumber}")
    }

    /**
     * Builds a small black-on-white control ticket with the order number and a barcode-style SVG.
     * It is printed through printHtml under the job name "Ticket_<orderNumber>".
     */
    fun printTicket(context: Context, orderNumber: String) {
        // The raw number is passed here because generateBarcodeSvg escapes its caption itself.
        // Passing orderNumberHtml would escape twice, turning "&" into "&amp;amp;" in the printed
        // caption.
        val barSvg = generateBarcodeSvg(orderNumber)
        val orderNumberHtml = escapeHtml(orderNumber)
        val htmlContent = """
            <html>
            <head>
                <style>
                    body {
                        font-family: 'Courier New', monospace;
                        color: #000000;
                        background-color: #ffffff;
                        padding: 10px;
                        margin: 0;
                        text-align: center;
                    }
                    .ticket-label {
                        font-size: 16px;
                        font-weight: bold;
                        text-transform: uppercase;
                        letter-spacing: 1px;
                        color: #000000;
                    }
                    .order-num {
                        font-size: 20px;
                        font-weight: bold;
                        margin: 8px 0;
                        color: #000000;
                    }
                    .barcode {
                        margin: 15px auto;
                        display: flex;
                        justify-content: center;
                    }
                    .footer-txt {
                        font-size: 9px;
                        color: #333333;
                    }
                </style>
            </head>
            <body>
                <div class="ticket-label">TALLERNOVA WORKSHOP</div>
                <div class="ticket-label">TICKET DE CONTROL</div>
                <div class="order-num">OT: $orderNumberHtml</div>
                <div class="barcode">
                    $barSvg
                </div>
                <div class="footer-txt">Conserve este ticket con código de barras para retirar</div>
            </body>
            </html>
        """.trimIndent()
        printHtml(context, htmlContent, "Ticket_${orderNumber}")
    }

    /**
     * Returns an inline SVG, 220 by 75 units: a white background, one row of bars and the order
     * number in asterisks underneath. The bar pattern comes only from the string's hashCode. The
     * same order number always draws the same bars, and two numbers with equal hashes draw
     * identical bars.
     */
    private fun generateBarcodeSvg(orderNumber: String): String {
        // There are 45 slots: 23 black bars at even indexes and 22 white gaps at odd indexes. Each
        // slot is 1.6 or 4.2 units wide. The row therefore spans between 45 × 1.6 = 72 and 45 ×
        // 4.2 = 189 units. Starting at x = 12, it ends between 84 and 201, inside the 220-unit
        // width.
        val barCount = 45
        val sb = StringBuilder()
        sb.append("<svg width='220' height='75' viewBox='0 0 220 75' xmlns='http://www.w3.org/2000/svg'>")
        sb.append("<rect width='220' height='75' fill='#ffffff'/>")
        
        // x is the left edge of the current slot and grows by each slot's width, gaps included.
        var x = 12f
        // String.hashCode depends only on the characters, so the pattern stays stable across runs
        // and devices for the same order number.
        val hash = orderNumber.hashCode()
        for (i in 0 until barCount) {
            // Slots alternate starting with black at index 0. Only black slots emit a rect, and
            // white slots only move x forward.
            val isBlack = i % 2 == 0
            // The slot's width comes from bit (i % 31) of the hash. Bit 31, the sign bit, is never
            // read, and slots 31 to 44 reuse bits 0 to 13. With shifts of at most 30 followed by
            // "and 1", ushr and shr give the same bit. Example: hash 5 (binary 101) makes slot 0
            // wide black at x = 12, slot 1 a narrow gap at x = 16.2 and slot 2 wide black at x =
            // 17.8.
            val isWide = ((hash ushr (i % 31)) and 1) == 1
            val width = if (isWide) 4.2f else 1.6f
            
            if (isBlack) {
                sb.append("<rect x='$x' y='5' width='$width' height='52' fill='#000000'/>")
            }
            // x advances for white slots too. Without this the gaps would vanish and the black
            // bars would overlap.
            x += width
        }
        // The caption is centred at x = 110, half of the 220 width, through text-anchor middle.
        // Its baseline at y = 70 sits below the bars, which run from y = 5 to 57. The order number
        // is escaped because it lands inside SVG markup.
        sb.append("<text x='110' y='70' font-family='monospace' font-size='12' font-weight='bold' fill='#000000' text-anchor='middle'>*${escapeHtml(orderNumber)}*</text>")
        sb.append("</svg>")
        return sb.toString()
    }

    /**
     * Builds a chat message with the order number, a caller-supplied summary and the service
     * terms. It first tries to open a WhatsApp send link for the given phone. When that attempt
     * throws, it shows a toast and falls back to a generic text share chooser. createdAt defaults
     * to a Spanish placeholder phrase that reads naturally in the sentence when no date is passed.
     */
    fun shareToWhatsApp(context: Context, orderNumber: String, clientPhone: String, detailSummary: String, createdAt: String = "la fecha de registro") {
        // The asterisks and underscores are WhatsApp's bold and italic markers. The text starts at
        // column 0, so trimIndent only drops the blank first and last lines.
        val termsWarning = """
            
*Esta orden ha sido creada el ${createdAt}.*
Usted al firmar la presente o al recibir la notificación digital, da por entendido y aceptado lo siguiente:
- La reparación efectuada posee una garantía de treinta (30) días corridos a partir de la fecha de entrega del equipo, cubriendo exclusivamente el trabajo realizado y/o las piezas reemplazadas, salvo daños ocasionados por golpes, humedad, manipulación de terceros, software, sobretensión u otras causas ajenas al servicio prestado.
                    
- El cliente se compromete a retirar el equipo dentro de los noventa (90) días corridos desde la fecha de notificación de finalización del servicio. Transcurrido dicho plazo sin retiro, respuesta o contacto fehaciente por parte del cliente, el equipo podrá considerarse abandonado, pudiendo el servicio técnico aplicar cargos de guarda, reciclado responsable, desarme para recuperación de componentes o iniciar las acciones legales correspondientes para recuperar costos operativos, de almacenamiento y reparación.
                    
_La firma o aceptación digital de la presente implica conformidad expresa con estas condiciones._
        """.trimIndent()

        // orderNumber and detailSummary go in raw. This is plain text, not HTML, so no escaping
        // applies. The order number appears twice: once in bold and once in the closing line about
        // the tracking page.
        val messageText = "hola! me comunico de TallerNova Centro de Reparaciónes. Aquí tienes el comprobante de tu Orden de Trabajo *Nro $orderNumber*.\nDetalles: $detailSummary\n$termsWarning\n\n_Ingresá a estado.tallernova.example e introducí el número de orden $orderNumber y tu DNI para más información._"
        
        try {
            // Only plus signs and spaces are removed. Example: "+12 345 678" becomes "12345678".
            // Dashes, parentheses and other characters stay in the value.
            val cleanPhone = clientPhone.replace("+", "").replace(" ", "").trim()
            // The message is form-encoded so that its newlines, asterisks and accents survive as
            // the text query parameter. A newline becomes "%0A", and a space becomes "+", which is
            // read as a space in a query string.
            val url = "https://api.whatsapp.com/send?phone=$cleanPhone&text=" + URLEncoder.encode(messageText, "UTF-8")
            
            // An ACTION_VIEW intent on the https link lets the system pick whichever app handles
            // that link. The catch below runs only if resolving or starting that activity, or the
            // encoding above, throws.
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            context.startActivity(i)
        } catch (e: Exception) {
            Toast.makeText(context, "WhatsApp no instalado. Compartiendo vía menú general...", Toast.LENGTH_SHORT).show()
            // ACTION_SEND with "text/plain" and EXTRA_TEXT is the generic text share understood by
            // messaging and mail apps. createChooser always shows the picker instead of a
            // remembered default.
            val sendIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, messageText)
                type = "text/plain"
            }
            context.startActivity(Intent.createChooser(sendIntent, "Compartir Comprobante TallerNova"))
        }
    }

    /**
     * Despite its name, this method neither writes a file nor starts a share intent. It builds a
     * short receipt page with the order number, the client, the device and the total, and sends it
     * to printHtml under "Comprobante_<orderNumber>". All three text arguments are escaped. The
     * total is rounded and grouped as in the other builders.
     */
    fun generateAndShareInvoice(context: Context, orderNumber: String, clientName: String, model: String, total: Double) {
        val htmlContent = """
            <html>
            <head>
                <style>
                    body {
                        font-family: 'Courier New', monospace;
                        color: #ffffff;
                        background-color: #0f111a;
                        padding: 15px;
                        margin: 0;
                    }
                    .receipt-card {
                        border: 2px solid #00ffcc;
                        padding: 15px;
                        background-color: #191d30;
                        border-radius: 8px;
                    }
                    .h1 { color: #00ffcc; text-align: center; margin: 0 0 10px 0; text-transform: uppercase; }
                    .row-val { margin-bottom: 8px; font-size: 13px; }
                    .txt-grey { color: #94a3b8; }
                </style>
            </head>
            <body>
                <div class="receipt-card">
                    <h1 class="h1">Comprobante TallerNova</h1>
                    <div class="row-val"><span class="txt-grey">Orden Nro:</span> <b>${escapeHtml(orderNumber)}</b></div>
                    <div class="row-val"><span class="txt-grey">Cliente:</span> <b>${escapeHtml(clientName)}</b></div>
                    <div class="row-val"><span class="txt-grey">Equipo:</span> <b>${escapeHtml(model)}</b></div>
                    <hr style="border-color: #00ffcc; margin: 15px 0;">
                    <div class="row-val" style="font-size: 16px;"><span class="txt-grey">Total Neto:</span> <b style="color: #00ffcc;">$${String.format("%,.0f", total)}</b></div>
                </div>
            </body>
            </html>
        """.trimIndent()

        printHtml(context, htmlContent, "Comprobante_$orderNumber")
    }

    /**
     * Builds the full invoice page. It has a shop header with a logo or a default emblem, the
     * client and service blocks, the masked description, a single-line table, a totals box with
     * subtotal, paid amount and remaining balance, a tracking QR, a signature block and a payment
     * banner. shop may be null, in which case every shop field falls back to a generic name or
     * empty text. The page is printed under "Factura_<orderNumber>".
     */
    fun printProfessionalInvoice(context: Context, item: OrderWithDetails, shop: Shop?) {
        val order = item.order
        val customer = item.customer
        // The first and last names are joined with a space and trimmed, so a missing part leaves
        // no stray space. Example: fullName null and lastName "Pérez" gives " Pérez", which trims
        // to "Pérez". With both missing, the single space trims to empty and ifBlank substitutes
        // "Consumidor Final".
        val clientDisplayName = escapeHtml(((customer?.fullName ?: "") + " " + (customer?.lastName ?: "")).trim().ifBlank { "Consumidor Final" })
        val unitPrice = order.price
        val advance = order.upfrontPayment
        // The balance is the price minus the upfront payment, and nothing clamps it. Example:
        // price 20000 and advance 5000 give 15000. Price 10000 and advance 12000 give −2000, which
        // counts as settled below and prints as "$-2,000".
        val debt = unitPrice - advance
        
        val logoUriString = shop?.logoImageUri
        // A non-blank logoImageUri becomes an img whose src is the escaped URI. Null or blank
        // falls back to an inline SVG circle with a check mark drawn in the accent colour.
        val logoDisplayHtml = if (!logoUriString.isNullOrBlank()) {
            "<img src=\"${escapeHtml(logoUriString)}\" style=\"max-height: 80px; max-width: 150px; display: block; border-radius: 6px; margin: 0 auto 10px auto;\" />"
        } else {
            """<div style="text-align: center; margin-bottom: 10px;">
    <svg width="60" height="60" viewBox="0 0 100 100" fill="none" xmlns="http://www.w3.org/2000/svg" style="display: block; margin: 0 auto;">
        <circle cx="50" cy="50" r="45" stroke="#00ffcc" stroke-width="4" fill="#191d30" />
        <path d="M35 50 L45 60 L65 40" stroke="#00ffcc" stroke-width="6" stroke-linecap="round" stroke-linejoin="round" />
    </svg>
</div>"""
        }

        // Each shop field is escaped after its null fallback is applied. Only the name has a
        // visible default. Phone, email and address default to empty so that their lines can be
        // left out.
        val shopName = escapeHtml(shop?.name ?: "Servicio Técnico")
        val shopPhone = escapeHtml(shop?.phone ?: "")
        val shopEmail = escapeHtml(shop?.email ?: "")
        val shopAddr = escapeHtml(shop?.locationText ?: "")

        // The blank checks run on the escaped values. Escaping never turns text into blanks, so
        // this matches checking the raw fields. Each present line gets an icon and a <br/>. Email
        // carries no <br/> because it is always the last of the three.
        val addrHtml = if (shopAddr.isNotBlank()) "🏠 $shopAddr<br/>" else ""
        val phoneHtml = if (shopPhone.isNotBlank()) "📞 Cel: $shopPhone<br/>" else ""
        val emailHtml = if (shopEmail.isNotBlank()) "✉️ Email: $shopEmail" else ""

        val orderNumber = escapeHtml(order.orderNumber)
        val invDate = escapeHtml(order.receptionDate.ifBlank { order.createdAt })
        // The status is uppercased before escaping. Uppercasing afterwards would turn entities
        // such as "&amp;" into "&AMP;", which does not decode to "&".
        val status = escapeHtml(order.status.uppercase())
        val customerPhone = escapeHtml(customer?.phone ?: "N/D")
        val customerEmail = escapeHtml(customer?.email ?: "N/D")
        // Same fallback as the order sheet: a blank estimated delivery date prints "No
        // especificada".
        val estDate = escapeHtml(order.estimatedDeliveryDate.ifBlank { "No especificada" })
        
        val maskedDescription = escapeHtml(maskImeiInText(order.description))
        // Newlines become <br/> only after escaping. Done the other way round, escapeHtml would
        // turn each inserted <br/> into visible "&lt;br/&gt;" text.
        val safeDescription = maskedDescription.replace("\n", "<br/>")
        
        // All three amounts use the same "%,.0f" format: whole numbers with locale grouping.
        // Rounding each one separately can make the shown subtotal minus the shown paid amount
        // differ by one from the shown balance. Example: 100.6 − 50.4 rounds to 101 − 50, but the
        // balance 50.2 shows as 50.
        val unitPriceFormat = String.format("%,.0f", unitPrice)
        val advanceFormat = String.format("%,.0f", advance)
        val debtFormat = String.format("%,.0f", debt)
        
        // Only a strictly positive balance is red. Zero and negative balances are green, which
        // matches the banner choice below.
        val debtColor = if (debt > 0) "#ff4d4d" else "#10b981"

        // The red look comes from the .warning-banner class in the page style. The paid branch
        // reuses that class and overrides background, border and colour inline with green. A
        // balance of exactly 0 therefore shows the "abonado por completo" banner.
        val paymentWarningBanner = if (debt > 0) {
            "\n                    <div class=\"warning-banner\">\n                        ⚠️ EL EQUIPO NO SE RETIRA HASTA QUE NO ESTÉ EL TOTAL ABONADO (SALDO PENDIENTE: $${String.format("%,.0f", debt)})\n                    </div>\n                    "
        } else {
            "\n                    <div class=\"warning-banner\" style=\"background-color: rgba(16, 185, 129, 0.15); border: 2px solid #10b981; color: #10b981;\">\n                        ✅ SERVICIO ABONADO POR COMPLETO — EQUIPO AUTORIZADO PARA RETIRO\n                    </div>\n                    "
        }

        // Built exactly as on the order sheet: raw order number and DNI, then form-encoded as a
        // whole for the QR data parameter.
        val qrTrackingUrl = "https://estado.tallernova.example/?order=${order.orderNumber}&dni=${customer?.dniOrId ?: ""}"
        val qrTrackingEncoded = URLEncoder.encode(qrTrackingUrl, "UTF-8")

        // Same three-way rule as the order sheet: a data-URI prefix or more than 100 characters
        // counts as an image, other non-empty text shows the customer's name, and empty text shows
        // a hand-signature line. Only the wording and spacing differ. The ID line here uses the
        // already escaped orderNumber.
        val digitalSignatureHtml = if (order.customerSignature.isNotEmpty()) {
            if (order.customerSignature.startsWith("data:image/") || order.customerSignature.length > 100) {
                """
                            <div class="signature-box" style="border: 1px dashed #00F0FF; background-color: #1a2233; padding: 12px; border-radius: 8px; margin: 20px 0; text-align: center;">
                                <div style="font-size: 9px; text-transform: uppercase; color: #00F0FF; font-weight: bold; margin-bottom: 6px; letter-spacing: 1px;">ACEPTACIÓN DE TÉRMINOS Y CONDICIONES</div>
                                <div style="background-color: white; padding: 8px; border-radius: 6px; display: inline-block; box-shadow: 0 0 5px rgba(0,240,255,0.4);">
                                    <img src="${escapeHtml(order.customerSignature)}" style="max-height: 70px; display: block; margin: 0 auto;" />
                                </div>
                                <div style="font-size: 11px; color: #10b981; font-weight: bold; margin-top: 8px;">
                                    ✓ Firmado digitalmente y acepta los términos y condiciones | ID: OT-${orderNumber}-SEC
                                </div>
                            </div>
                            """
            } else {
                val signatureName = escapeHtml(customer?.fullName ?: "Cliente")
                val signatureLastName = escapeHtml(customer?.lastName ?: "")
                """
                            <div class="signature-box" style="border: 1px dashed #00F0FF; background-color: #1a2233; padding: 12px; border-radius: 8px; margin: 20px 0; text-align: center;">
                                <div style="font-size: 9px; text-transform: uppercase; color: #00F0FF; font-weight: bold; margin-bottom: 6px; letter-spacing: 1px;">ACEPTACIÓN DE TÉRMINOS Y CONDICIONES</div>
                                <div style="font-family: 'Brush Script MT', cursive, 'Courier New', sans-serif; font-size: 26px; color: #ffffff; margin: 6px 0; letter-spacing: 2px;">
                                    $signatureName $signatureLastName
                                </div>
                                <div style="font-size: 11px; color: #10b981; font-weight: bold; margin-top: 4px;">
                                    ✓ Firmado digitalmente y acepta los términos y condiciones | ID: OT-${orderNumber}-SEC
                                </div>
                            </div>
                            """
            }
        } else {
            """
                    <div class="signature-box" style="margin: 25px 0; text-align: right;">
                        <div style="border-top: 1px solid #94a3b8; width: 220px; display: inline-block; text-align: center; padding-top: 5px; font-size: 11px; color: #94a3b8;">
                            Firma del Cliente
                        </div>
                    </div>
                    """
        }

        // In print media the card loses its border, shadow and padding so that it fills the page.
        // page-break-inside: avoid keeps the signature, the banner, the totals box and the footer
        // from being split across two pages. The tracking QR image is loaded from the network when
        // the page renders.
        val htmlContent = """
            <!DOCTYPE html>
            <html>
            <head>
                <meta charset="utf-8">
                <style>
                    body {
                        font-family: 'Helvetica Neue', Helvetica, Arial, sans-serif;
                        color: #ffffff;
                        background-color: #0f111a;
                        padding: 10px;
                        margin: 0;
                        -webkit-print-color-adjust: exact;
                        print-color-adjust: exact;
                    }
                    .invoice-card {
                        border: 2px solid #00ffcc;
                        padding: 22px;
                        background-color: #131722;
                        border-radius: 12px;
                        max-width: 800px;
                        margin: 0 auto;
                        box-shadow: 0 4px 20px rgba(0, 255, 204, 0.15);
                    }
                    .header {
                        display: flex;
                        justify-content: space-between;
                        align-items: center;
                        border-bottom: 2px solid #1e293b;
                        padding-bottom: 12px;
                        margin-bottom: 12px;
                    }
                    .header-left {
                        text-align: left;
                    }
                    .header-right {
                        text-align: right;
                    }
                    .shop-name {
                        color: #00ffcc;
                        font-size: 20px;
                        font-weight: bold;
                        text-transform: uppercase;
                        letter-spacing: 1px;
                        margin: 0 0 5px 0;
                    }
                    .shop-info {
                        color: #94a3b8;
                        font-size: 11px;
                        line-height: 1.4;
                    }
                    .invoice-title {
                        color: #ffffff;
                        font-size: 24px;
                        font-weight: 800;
                        margin: 0 0 5px 0;
                        text-transform: uppercase;
                        letter-spacing: 1px;
                    }
                    .invoice-number {
                        color: #00ffcc;
                        font-size: 14px;
                        font-weight: bold;
                    }
                    .grid-2 {
                        display: grid;
                        grid-template-columns: 1fr 1fr;
                        gap: 12px;
                        margin-bottom: 12px;
                    }
                    .section-title {
                        color: #00ffcc;
                        font-size: 12px;
                        font-weight: bold;
                        text-transform: uppercase;
                        border-bottom: 1px solid #1e293b;
                        padding-bottom: 4px;
                        margin-bottom: 8px;
                        letter-spacing: 0.5px;
                    }
                    .info-block {
                        color: #cbd5e1;
                        font-size: 12px;
                        line-height: 1.5;
                    }
                    .info-label {
                        color: #94a3b8;
                        font-weight: 600;
                        display: inline-block;
                        width: 100px;
                    }
                    .info-val {
                        color: #ffffff;
                        font-weight: bold;
                    }
                    .details-table {
                        width: 100%;
                        border-collapse: collapse;
                        margin: 15px 0;
                    }
                    .details-table th {
                        background-color: #1e293b;
                        color: #00ffcc;
                        text-align: left;
                        padding: 8px;
                        font-size: 11px;
                        text-transform: uppercase;
                        font-weight: bold;
                    }
                    .details-table td {
                        padding: 10px 8px;
                        border-bottom: 1px solid #1e293b;
                        color: #cbd5e1;
                        font-size: 12px;
                    }
                    .total-box {
                        margin-left: auto;
                        width: 280px;
                        background-color: #1e293b;
                        padding: 12px;
                        border-radius: 8px;
                        border: 1px solid #00ffcc;
                    }
                    .total-row {
                        display: flex;
                        justify-content: space-between;
                        margin-bottom: 6px;
                        font-size: 12px;
                    }
                    .total-row:last-child {
                        margin-bottom: 0;
                        padding-top: 6px;
                        border-top: 1px dashed #475569;
                    }
                    .total-label {
                        color: #94a3b8;
                    }
                    .total-val {
                        color: #ffffff;
                        font-weight: bold;
                    }
                    .total-val-grand {
                        color: #00ffcc;
                        font-size: 16px;
                        font-weight: 800;
                    }
                    .warning-banner {
                        background-color: rgba(239, 68, 68, 0.15);
                        border: 2px solid #ef4444;
                        color: #ff4d4d;
                        padding: 10px;
                        border-radius: 8px;
                        text-align: center;
                        font-size: 12px;
                        font-weight: bold;
                        margin: 15px 0;
                        text-transform: uppercase;
                        letter-spacing: 0.5px;
                    }
                    .footer {
                        text-align: center;
                        font-size: 9px;
                        color: #64748b;
                        margin-top: 15px;
                        border-top: 1px solid #1e293b;
                        padding-top: 10px;
                    }
                    @media print {
                        @page {
                            size: portrait;
                            margin: 4mm;
                        }
                        body {
                            background-color: #05070c !important;
                            padding: 0 !important;
                        }
                        .invoice-card {
                            border: none !important;
                            box-shadow: none !important;
                            background-color: transparent !important;
                            padding: 5px !important;
                            margin: 0 !important;
                            max-width: 100% !important;
                        }
                        .signature-box, .warning-banner, .total-box, .footer {
                            page-break-inside: avoid;
                        }
                    }
                </style>
            </head>
            <body>
                <div class="invoice-card">
                    <div class="header">
                        <div class="header-left">
                            <div style="display: flex; align-items: center; gap: 12px;">
                                <div style="flex-shrink: 0;">
                                    $logoDisplayHtml
                                </div>
                                <div style="text-align: left;">
                                    <h2 class="shop-name">$shopName</h2>
                                    <div class="shop-info">
                                        $addrHtml
                                        $phoneHtml
                                        $emailHtml
                                    </div>
                                </div>
                            </div>
                        </div>
                        <div class="header-right">
                            <h1 class="invoice-title">Factura</h1>
                            <div class="invoice-number">FACTURA Nro O.T. $orderNumber</div>
                            <div class="shop-info" style="margin-top: 10px;">
                                Fecha de Emisión: $invDate<br/>
                                Estado: <span style="color: #eab308; font-weight: bold;">$status</span>
                            </div>
                        </div>
                    </div>

                    <div class="grid-2">
                        <div>
                            <div class="section-title">Datos del Cliente</div>
                            <div class="info-block" style="text-align: left;">
                                <div><span class="info-label">Nombre:</span> <span class="info-val">$clientDisplayName</span></div>
                                <div><span class="info-label">Teléfono:</span> <span class="info-val">$customerPhone</span></div>
                                <div><span class="info-label">Email:</span> <span class="info-val">$customerEmail</span></div>
                            </div>
                        </div>
                        <div>
                            <div class="section-title">Detalles del Servicio</div>
                            <div class="info-block" style="text-align: left;">
                                <div><span class="info-label">Dispositivo:</span> <span class="info-val" style="color: #00ffcc;">Equipo en Diagnóstico/Reparación</span></div>
                                <div><span class="info-label">Nro de Orden:</span> <span class="info-val" style="color: #00ffcc;">$orderNumber</span></div>
                                <div><span class="info-label">Fecha Estimada:</span> <span class="info-val" style="color: #eab308;">$estDate</span></div>
                            </div>
                        </div>
                    </div>

                    <div class="section-title" style="margin-top: 15px;">Descripción del Trabajo / Diagnóstico</div>
                    <div style="background-color: #0d0e15; padding: 15px; border-radius: 6px; color: #cbd5e1; font-size: 13px; line-height: 1.5; border: 1px solid #1e293b; margin-bottom: 20px; text-align: left;">
                        $safeDescription
                    </div>

                    <table class="details-table">
                        <thead>
                            <tr>
                                <th style="width: 70%;">Concepto / Trabajo Solicitado</th>
                                <th style="text-align: right; width: 30%;">Total</th>
                            </tr>
                        </thead>
                        <tbody>
                            <tr>
                                <td style="text-align: left;">
                                    <strong>Servicio de Diagnóstico y Reparación Técnica</strong><br/>
                                    <span style="color: #64748b; font-size: 11px;">O.T. Nro: $orderNumber</span>
                                </td>
                                <td style="text-align: right; font-weight: bold; color: #ffffff;">
                                    $${unitPriceFormat}
                                </td>
                            </tr>
                        </tbody>
                    </table>

                    <div style="display: flex; justify-content: space-between; align-items: flex-start; margin-top: 10px;">
                        <div style="max-width: 400px; font-size: 11px; color: #94a3b8; line-height: 1.5; text-align: left;">
                            * Garantía de 30 días en el trabajo y repuestos reemplazados.<br/>
                            * Equipos no retirados pasados los 90 días se consideran abandonados.
                        </div>
                        <div class="total-box">
                            <div class="total-row">
                                <span class="total-label">Subtotal:</span>
                                <span class="total-val">$${unitPriceFormat}</span>
                            </div>
                            <div class="total-row">
                                <span class="total-label">Total Abonado:</span>
                                <span class="total-val" style="color: #10b981;">$${advanceFormat}</span>
                            </div>
                            <div class="total-row">
                                <span class="total-label" style="font-weight: bold; color: #ff4d4d;">Saldo Restante:</span>
                                <span class="total-val-grand" style="color: $debtColor;">
                                    $${debtFormat}
                                </span>
                            </div>
                        </div>
                    </div>

                    <div style="display: flex; align-items: center; border: 1px dashed #00ffcc; background-color: #1a2233; padding: 15px; border-radius: 8px; margin: 20px 0; text-align: left;">
                        <div style="margin-right: 15px; flex-shrink: 0;">
                            <img src="https://api.qrserver.com/v1/create-qr-code/?size=100x100&color=00ffcc&bgcolor=1a2233&data=$qrTrackingEncoded" style="width: 80px; height: 80px; display: block;" />
                        </div>
                        <div style="text-align: left;">
                            <span style="color: #00ffcc; font-weight: bold; font-size: 13px; display: block; margin-bottom: 4px;">Seguí en tiempo real tu reparación</span>
                            <span style="color: #cbd5e1; font-size: 11px; line-height: 1.4; display: block;">Escaneá este código QR para consultar el estado actual de tu equipo online en cualquier momento. Ingresá a <span style="color:#00ffcc;font-weight:bold;">estado.tallernova.example</span> con tu Nro de orden y DNI.</span>
                        </div>
                    </div>

                    $digitalSignatureHtml

                    $paymentWarningBanner

                    <div class="footer">
                        Este comprobante ha sido emitido electrónicamente por el sistema de gestión de taller.<br/>
                        ¡Muchas gracias por su preferencia!
                    </div>
                </div>
            </body>
            </html>
        """.trimIndent()

        // The job name uses the raw order number, while the page body uses the escaped one.
        printHtml(context, htmlContent, "Factura_${order.orderNumber}")
    }

    /**
     * Prepares two things for one share: a WhatsApp-styled text summary and a single A4 PDF drawn
     * by hand with android.graphics.pdf. The PDF is written to the cache directory and offered
     * through a send chooser together with the text. Everything from the first drawing call to
     * startActivity sits in one try. Any failure, including FileProvider errors, ends with a short
     * toast instead of a crash.
     */
    fun shareInvoiceWhatsApp(context: Context, item: OrderWithDetails, shop: Shop?) {
        val order = item.order
        val customer = item.customer
        // Plain text needs no HTML escaping, so the raw shop and client names are used in both the
        // message and the PDF.
        val shopNameText = shop?.name ?: "TallerNova"
        // Same name joining as the printed invoice, but an empty result falls back to "Cliente"
        // here, not "Consumidor Final".
        val clientNameText = ((customer?.fullName ?: "") + " " + (customer?.lastName ?: "")).trim().ifBlank { "Cliente" }
        
        val unitPrice = order.price
        val advance = order.upfrontPayment
        // The same unclamped balance as the printed invoice. A negative value counts as settled in
        // the warning below.
        val debt = unitPrice - advance
        
        // The device line is the first line of the description, trimmed and masked.
        // substringBefore returns the whole text when there is no newline. Example: "Modelo X\nNo
        // carga" gives "Modelo X" as the device and "Modelo X No carga" as the single-line fault
        // text built next.
        val maskedModel = maskImeiInText(order.description.substringBefore("\n").trim())
        val maskedDescription = maskImeiInText(order.description).replace("\n", " ")
        
        // As in the printed invoice, only a strictly positive balance triggers the reminder that
        // the device will not be released until it is paid. The balance is formatted with "%,.0f".
        val warningText = if (debt > 0) {
            "*⚠️ RECORDATORIO IMPORTANTE: El equipo no se retira hasta que no esté el total abonado (Saldo pendiente: $${String.format("%,.0f", debt)}).*"
        } else {
            "*✅ SERVICIO ABONADO POR COMPLETO: El equipo está pago y listo para retiro.*"
        }

        // This text becomes EXTRA_TEXT of the PDF share. Receiving apps that accept a caption
        // alongside an attachment show it with the file. Asterisks and underscores are WhatsApp's
        // bold and italic markers.
        val messageHeader = """
*FACTURA - REPORTE DE TRABAJO*
*Orden de Trabajo Nro:* ${order.orderNumber}
*Taller:* $shopNameText
*Cliente:* $clientNameText

*DETALLE DEL SERVICIO:*
- *Equipo / Trabajo:* $maskedModel
- *Falla:* $maskedDescription
- *Total Presupuesto:* $${String.format("%,.0f", unitPrice)}
- *Total Abonado:* $${String.format("%,.0f", advance)}
- *SALDO RESTANTE:* $${String.format("%,.0f", debt)}

$warningText

_Te enviamos adjunto el comprobante oficial en formato PDF._
_Ingresá a estado.tallernova.example e introducí el número de orden ${order.orderNumber} y tu DNI para más información._

¡Muchas gracias por su confianza!
        """.trimIndent()

        // The exception is stored and shown after the try block, so the toast is raised in exactly
        // one place whichever step failed.
        var pdfError: Exception? = null
        try {
            val pdfDocument = android.graphics.pdf.PdfDocument()
            // 595 by 842 is A4 in PostScript points, 1/72 inch each. All drawing coordinates below
            // are in that space, with the origin at the top left.
            val pageInfo = android.graphics.pdf.PdfDocument.PageInfo.Builder(595, 842, 1).create()
            val page = pdfDocument.startPage(pageInfo)
            val canvas = page.canvas
            // One Paint object is reused for every shape and text. Each draw uses whatever colour,
            // size, style and boldness were last set, so the order of the setter calls below
            // decides how everything looks.
            val paint = android.graphics.Paint()
            paint.isAntiAlias = true

            // The full-page background is filled first so that later drawing sits on top of it.
            // The border is then stroked 20 points inside each edge.
            paint.color = android.graphics.Color.parseColor("#0f111a")
            canvas.drawRect(0f, 0f, 595f, 842f, paint)
            
            paint.color = android.graphics.Color.parseColor("#00ffcc")
            paint.style = android.graphics.Paint.Style.STROKE
            paint.strokeWidth = 3f
            canvas.drawRect(20f, 20f, 575f, 822f, paint)
            
            // The style must return to FILL before any text is drawn. Left on STROKE with width 3,
            // the glyphs would be drawn as thick outlines.
            paint.style = android.graphics.Paint.Style.FILL
            paint.color = android.graphics.Color.parseColor("#00ffcc")
            paint.textSize = 24f
            paint.isFakeBoldText = true
            // Positions are fixed x values without measureText. Centring is approximate, and
            // drawText never wraps, so long shop names, addresses or client names run past the
            // border at x = 575.
            canvas.drawText("COMPROBANTE DE REPARACIÓN", 110f, 80f, paint)
            
            paint.color = android.graphics.Color.WHITE
            paint.textSize = 18f
            canvas.drawText(shopNameText, 40f, 130f, paint)
            
            // The address line is optional. Its smaller grey non-bold settings are overwritten at
            // the next section before more text is drawn, so skipping this block changes nothing
            // else on the page.
            val addrText = shop?.locationText
            if (!addrText.isNullOrBlank()) {
                paint.textSize = 12f
                paint.isFakeBoldText = false
                paint.color = android.graphics.Color.parseColor("#94a3b8")
                canvas.drawText("Dirección: $addrText", 40f, 155f, paint)
            }
            
            // Canvas.drawLine ignores the paint style and always strokes with strokeWidth. The
            // dividers therefore need only a colour and a width, here 1.5.
            paint.color = android.graphics.Color.parseColor("#334155")
            paint.strokeWidth = 1.5f
            canvas.drawLine(40f, 180f, 550f, 180f, paint)

            paint.color = android.graphics.Color.parseColor("#00ffcc")
            paint.textSize = 15f
            paint.isFakeBoldText = true
            canvas.drawText("Comprobante Nro: ${order.orderNumber}", 40f, 215f, paint)
            
            paint.color = android.graphics.Color.WHITE
            paint.textSize = 13f
            paint.isFakeBoldText = false
            canvas.drawText("Cliente: $clientNameText", 40f, 255f, paint)
            // The PDF uses "No especificado" for a missing phone, unlike the "N/D" used on the
            // HTML pages.
            val clientPhoneText = customer?.phone ?: "No especificado"
            canvas.drawText("Teléfono: $clientPhoneText", 40f, 285f, paint)
            // The date shown here is always createdAt. The HTML invoice prefers receptionDate.
            canvas.drawText("Fecha: ${order.createdAt}", 40f, 315f, paint)
            
            paint.color = android.graphics.Color.parseColor("#334155")
            canvas.drawLine(40f, 345f, 550f, 345f, paint)

            paint.color = android.graphics.Color.parseColor("#00ffcc")
            paint.textSize = 14f
            paint.isFakeBoldText = true
            canvas.drawText("DETALLE DEL SERVICIO Y EQUIPO:", 40f, 380f, paint)
            
            paint.color = android.graphics.Color.WHITE
            paint.textSize = 13f
            paint.isFakeBoldText = false
            canvas.drawText("Dispositivo: $maskedModel", 40f, 415f, paint)
            
            // Only the first 50 characters of the single-line description are kept, followed by
            // "...". Example: a 60-character text is drawn as 53 characters, and a text of exactly
            // 50 is drawn unchanged. This keeps the line short, since drawText does not wrap.
            val compactDescription = maskedDescription.trim()
            val displayDesc = if (compactDescription.length > 50) compactDescription.take(50) + "..." else compactDescription
            canvas.drawText("Falla / Notas: $displayDesc", 40f, 445f, paint)

            paint.color = android.graphics.Color.parseColor("#334155")
            canvas.drawLine(40f, 485f, 550f, 485f, paint)
            
            paint.color = android.graphics.Color.WHITE
            paint.textSize = 14f
            paint.isFakeBoldText = true
            // Labels sit at x = 40 and amounts at x = 210 on rows 35 points apart. The values use
            // the same rounded "%,.0f" format as the message text.
            canvas.drawText("Presupuesto Oficial:", 40f, 525f, paint)
            paint.color = android.graphics.Color.parseColor("#38bdf8")
            canvas.drawText("$${String.format("%,.0f", unitPrice)}", 210f, 525f, paint)

            paint.color = android.graphics.Color.WHITE
            canvas.drawText("Monto Anticipado / Pago:", 40f, 560f, paint)
            paint.color = android.graphics.Color.parseColor("#eab308")
            canvas.drawText("$${String.format("%,.0f", advance)}", 210f, 560f, paint)

            paint.color = android.graphics.Color.WHITE
            canvas.drawText("Saldo Restante Neto:", 40f, 595f, paint)
            paint.color = android.graphics.Color.parseColor("#ef4444")
            // The balance is drawn in red whatever its value. The HTML invoice switches to green
            // for zero or negative balances.
            canvas.drawText("$${String.format("%,.0f", debt)}", 210f, 595f, paint)

            paint.color = android.graphics.Color.parseColor("#94a3b8")
            paint.textSize = 9f
            paint.isFakeBoldText = false
            canvas.drawText("Garantía: 30 días corridos sobre trabajo realizado. No cubre golpes, humedad o rotura.", 40f, 630f, paint)
            canvas.drawText("Retiro: El cliente posee 90 días desde el aviso de retiro para reclamar el equipo,", 40f, 645f, paint)
            canvas.drawText("pasado dicho plazo el dispositivo se considerará rescindido/abandonado.", 40f, 660f, paint)

            // The same signature rule as the HTML builders decides between an image, the client's
            // name and an empty hand-signature line.
            if (order.customerSignature.isNotEmpty()) {
                if (order.customerSignature.startsWith("data:image/") || order.customerSignature.length > 100) {
                    // Dibuja la firma del cliente como imagen
                    try {
                        // For a data URI such as "data:image/png;base64,AAAA", this keeps "AAAA".
                        // For a long value with no comma, substringAfter returns the whole string,
                        // and that string is decoded as base64 as it stands.
                        val base64ImageString = order.customerSignature.substringAfter(",")
                        // Base64.decode throws IllegalArgumentException on malformed input. The
                        // inner catch swallows it, so the signature area stays empty but the PDF
                        // is still written and shared.
                        val decodedBytes = android.util.Base64.decode(base64ImageString, android.util.Base64.DEFAULT)
                        // decodeByteArray returns null for bytes that are not a supported image
                        // format. Then nothing is drawn in this area, not even the confirmation
                        // line.
                        val signBitmap = android.graphics.BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
                        if (signBitmap != null) {
                            paint.color = android.graphics.Color.WHITE
                            paint.style = android.graphics.Paint.Style.FILL
                            
                            // A white rounded box of 200 by 50 points gives a transparent or dark
                            // signature a light background. It is drawn before the bitmap so that
                            // it sits underneath.
                            val rect = android.graphics.RectF(200f, 680f, 400f, 730f)
                            canvas.drawRoundRect(rect, 6f, 6f, paint)
                            
                            val sourceR = android.graphics.Rect(0, 0, signBitmap.width, signBitmap.height)
                            // The whole bitmap is scaled into a 180 by 40 point box without
                            // keeping its proportions. Example: a 600 by 200 pixel signature is
                            // scaled by 0.3 horizontally and 0.2 vertically.
                            val destR = android.graphics.Rect(210, 685, 390, 725)
                            canvas.drawBitmap(signBitmap, sourceR, destR, paint)
                            
                            paint.color = android.graphics.Color.parseColor("#10b981")
                            paint.textSize = 9f
                            paint.isFakeBoldText = true
                            // The confirmation line is drawn only after the bitmap is drawn
                            // successfully.
                            canvas.drawText("✓ Firmado digitalmente y acepta los términos y condiciones", 115f, 745f, paint)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // Es texto alfabético
                    paint.color = android.graphics.Color.WHITE
                    paint.textSize = 14f
                    paint.isFakeBoldText = true
                    canvas.drawText("${clientNameText}", 220f, 710f, paint)
                    
                    paint.color = android.graphics.Color.parseColor("#334155")
                    paint.strokeWidth = 1f
                    canvas.drawLine(180f, 715f, 410f, 715f, paint)
                    
                    paint.color = android.graphics.Color.parseColor("#10b981")
                    paint.textSize = 9f
                    paint.isFakeBoldText = true
                    canvas.drawText("✓ Firmado digitalmente y acepta los términos y condiciones", 115f, 735f, paint)
                }
            } else {
                // With no signature, an empty line and the label "Firma del Cliente" are drawn for
                // signing on paper. The label is grey because the line's colour is still set.
                paint.color = android.graphics.Color.parseColor("#475569")
                paint.strokeWidth = 1f
                canvas.drawLine(180f, 715f, 410f, 715f, paint)
                paint.textSize = 10f
                paint.isFakeBoldText = false
                canvas.drawText("Firma del Cliente", 240f, 730f, paint)
            }
            
            // The style is reset to FILL so that the footer is drawn filled whichever signature
            // branch ran.
            paint.style = android.graphics.Paint.Style.FILL
            paint.color = android.graphics.Color.parseColor("#00ffcc")
            paint.textSize = 11f
            paint.isFakeBoldText = true
            canvas.drawText("Conserve este archivo digital. ¡Muchas gracias!", 140f, 785f, paint)

            // The page must be finished before writeTo. PdfDocument throws IllegalStateException
            // when a document is written while a page is still open.
            pdfDocument.finishPage(page)

            // The file name depends only on the order number. Sharing the same order again
            // overwrites the earlier PDF in the cache directory.
            val file = java.io.File(context.cacheDir, "Comprobante_${order.orderNumber}.pdf")
            val out = java.io.FileOutputStream(file)
            pdfDocument.writeTo(out)
            out.close()
            // close releases the document's native resources. It is called only after the bytes
            // have been written and the stream closed.
            pdfDocument.close()

            // getUriForFile needs a provider declared with the authority "<packageName>.provider"
            // whose paths cover the cache directory. Otherwise it throws IllegalArgumentException,
            // which reaches the outer catch and becomes the error toast.
            val pdfUri = FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
            
            val rawPhone = customer?.phone ?: ""
            // Plus signs and spaces are stripped, as in shareToWhatsApp, before the number is used
            // as a chat id.
            val clientCleaned = rawPhone.replace("+", "").replace(" ", "").trim()

            // The intent carries the PDF as EXTRA_STREAM, a subject line and the summary text, so
            // mail and chat apps each get what they read.
            val sendIntent = Intent(Intent.ACTION_SEND).apply {
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, pdfUri)
                putExtra(Intent.EXTRA_SUBJECT, "Comprobante O.T. ${order.orderNumber}")
                putExtra(Intent.EXTRA_TEXT, messageHeader)
                if (clientCleaned.isNotBlank()) {
                    putExtra("jid", "${clientCleaned}@s.whatsapp.net")
                }
                // The read grant lets the chosen app open the content URI without needing access
                // to this app's cache directory.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            
            context.startActivity(Intent.createChooser(sendIntent, "Compartir Comprobante PDF"))

        } catch (e: Exception) {
            pdfError = e
        }

        // The toast reports the stored failure. Example: a missing provider declaration shows
        // "Error al generar Comprobante PDF: " followed by the exception's message.
        pdfError?.let { err ->
            Toast.makeText(context, "Error al generar Comprobante PDF: ${err.localizedMessage}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs only when context is an Activity. Any other Context makes the safe cast yield null, and
     * the block is skipped without a message. runOnUiThread runs the block at once when already on
     * the UI thread and posts it otherwise. A WebView must be created and used on that thread.
     */
    private fun printHtml(context: Context, htmlContent: String, jobName: String) {
        (context as? Activity)?.runOnUiThread {
            try {
                // The WebView is never attached to a layout. It exists only to render the HTML for
                // the print service.
                val webView = WebView(context)
                // Each call replaces the previous reference. Starting a second print before the
                // first one has loaded drops the field's hold on the first WebView.
                printingWebView = webView
                // Envía el documento al servicio de impresión una vez cargado el HTML
                // The print adapter is created only after the page has loaded. Creating it earlier
                // would capture an empty document.
                webView.webViewClient = PrintingWebViewClient(context, webView, jobName)
                // loadDataWithBaseURL takes the HTML as it is, whereas loadData needs characters
                // such as "#" and "%" encoded. The "UTF-8" encoding keeps accents and emoji
                // intact. With a null base URL, the remote QR image is the only resource loaded
                // from outside the string.
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null)
            } catch (e: Exception) {
                // This catch covers only the synchronous setup: creating the WebView, setting the
                // client and starting the load. Failures during loading or printing happen later
                // and are not reported here.
                Toast.makeText(context, "Error al imprimir: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Writes one semicolon-separated row per transaction into "<fileName>.csv" in the cache
     * directory and offers it through a send chooser. An empty list still produces a file with the
     * header row only. Any failure, including a missing FileProvider declaration, is reported with
     * a long toast.
     */
    fun exportTransactionsToCsv(context: Context, list: List<ShopTransaction>, fileName: String) {
        try {
            val csvBuilder = StringBuilder()
            // The UTF-8 byte-order mark at the start lets spreadsheet programs detect the
            // encoding, so accented concepts open correctly instead of garbled.
            csvBuilder.append('\uFEFF')
            // A semicolon separates fields and CRLF ends each line, including the header. The five
            // headers match the five values written per row below.
            csvBuilder.append("ID;Concepto;Monto;Tipo;Fecha de Registro\r\n")
            for (t in list) {
                // The concept is the only field cleaned, so it cannot add columns or rows.
                // Example: "Venta; cable\r\nUSB" becomes "Venta, cable\r\nUSB", then "Venta,
                // cable\r USB", then "Venta, cable USB".
                val escapedConcept = t.concept.replace(";", ",").replace("\n", " ").replace("\r", "")
                // id, amount, type and createdAt are written as their plain string forms. A Double
                // amount such as 1500.0 appears as "1500.0", with no grouping or rounding.
                csvBuilder.append("${t.id};${escapedConcept};${t.amount};${t.type};${t.createdAt}\r\n")
            }
            
            // fileName is used exactly as passed. A file with the same name from an earlier export
            // is overwritten.
            val fileCsv = java.io.File(context.cacheDir, "$fileName.csv")
            // writeText replaces the whole file in one call, using the UTF-8 encoding that matches
            // the byte-order mark.
            fileCsv.writeText(csvBuilder.toString(), Charsets.UTF_8)
            
            // Same provider authority precondition as the PDF share. A mismatch throws here and
            // ends in the error toast.
            val fileUri = FileProvider.getUriForFile(context, "${context.packageName}.provider", fileCsv)
            
            // The "text/csv" type lets spreadsheet and file apps offer themselves in the chooser.
            // The read grant lets them open the content URI.
            val sendIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/csv"
                putExtra(Intent.EXTRA_SUBJECT, "Reporte de Caja TallerNova")
                putExtra(Intent.EXTRA_STREAM, fileUri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            
            context.startActivity(Intent.createChooser(sendIntent, "Exportar Planilla Excel (CSV)"))
        } catch (e: Exception) {
            Toast.makeText(context, "Error al exportar CSV: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Prints a cash report for one period. It shows three summary cards (income, expenses,
     * balance) and a table with one row per transaction. rangeLabel is shown escaped in the
     * subtitle and, with underscores for spaces, in the job name.
     */
    fun printTransactionsReport(context: Context, list: List<ShopTransaction>, rangeLabel: String) {
        var totalIn = 0.0
        // Only an exact, case-sensitive "Ingreso" counts as income and only "Egreso" counts as
        // expense. Other types are left out of both totals. Example: Ingreso 1000, Egreso 300 and
        // a type "Ajuste" of 50 give totals of 1000 and 300 and a balance of 700.
        for (t in list.filter { it.type == "Ingreso" }) {
            totalIn += t.amount
        }

        var totalOut = 0.0
        for (t in list.filter { it.type == "Egreso" }) {
            totalOut += t.amount
        }

        // The balance is income minus expense, so any type outside the two known values has no
        // effect on it.
        val balance = totalIn - totalOut

        val rowsBuilder = java.lang.StringBuilder()
        for (t in list) {
            // Any type other than "Ingreso" is marked "-" in red, including types that were left
            // out of the totals. In the example above, the "Ajuste" row shows "-$50" although it
            // does not lower the balance.
            val mark = if (t.type == "Ingreso") "+" else "-"
            val color = if (t.type == "Ingreso") "#10b981" else "#ef4444"
            rowsBuilder.append("""
                <tr>
                    <td style="padding: 10px; border-bottom: 1px solid #334155; color: #cbd5e1;">#${escapeHtml(t.id.toString())}</td>
                    <td style="padding: 10px; border-bottom: 1px solid #334155; font-weight: bold; color: #ffffff;">${escapeHtml(t.concept)}</td>
                    <td style="padding: 10px; border-bottom: 1px solid #334155; color: $color; font-weight: bold;">$mark$${String.format("%,.0f", t.amount)}</td>
                    <td style="padding: 10px; border-bottom: 1px solid #334155; color: #94a3b8; font-size: 11px;">${escapeHtml(t.createdAt)}</td>
                </tr>
            """.trimIndent())
        }

        // A balance of exactly zero counts as non-negative and is shown in green.
        val finalColor = if (balance >= 0) "#10b981" else "#ef4444"

        // The three summary cards use display: table with 33.33% cells so that they sit side by
        // side on one row. The table body falls back to a single "no transactions" row when
        // rowsBuilder is empty, which happens only for an empty list, since every row adds markup.
        val htmlContent = """
            <html>
            <head>
                <style>
                    body {
                        font-family: 'Segoe UI', Tahoma, Arial, sans-serif;
                        color: #ffffff;
                        background-color: #0f111a;
                        padding: 25px;
                        margin: 0;
                    }
                    .report-container {
                        border: 2px solid #00ffcc;
                        padding: 25px;
                        background-color: #191d30;
                        border-radius: 12px;
                        box-shadow: 0 4px 6px -1px rgba(0, 0, 0, 0.1);
                    }
                    .header {
                        text-align: center;
                        margin-bottom: 25px;
                    }
                    .title {
                        color: #00ffcc;
                        font-size: 24px;
                        font-weight: bold;
                        text-transform: uppercase;
                        letter-spacing: 2px;
                    }
                    .subtitle {
                        color: #B026FF;
                        font-size: 14px;
                        margin-top: 6px;
                        font-weight: bold;
                    }
                    .stat-grid {
                        display: table;
                        width: 100%;
                        margin-bottom: 25px;
                    }
                    .stat-card-cell {
                        display: table-cell;
                        width: 33.33%;
                        padding: 5px;
                    }
                    .stat-card {
                        background: #0d0e15;
                        border: 1px solid #334155;
                        padding: 15px;
                        border-radius: 8px;
                        text-align: center;
                    }
                    .stat-val {
                        font-size: 19px;
                        font-weight: bold;
                        margin-top: 6px;
                    }
                    .table-header {
                        background: #1e293b;
                        color: #00ffcc;
                        font-weight: bold;
                    }
                    th {
                        padding: 12px;
                        border-bottom: 2px solid #00ffcc;
                    }
                    @media print {
                        body {
                            background-color: #0f111a !important;
                            -webkit-print-color-adjust: exact;
                        }
                    }
                </style>
            </head>
            <body>
                <div class="report-container">
                    <div class="header">
                        <div class="title">TallerNova Control de Caja</div>
                        <div class="subtitle">Reporte de Transacciones: ${escapeHtml(rangeLabel)}</div>
                    </div>
                    
                    <div class="stat-grid">
                        <div class="stat-card-cell">
                            <div class="stat-card">
                                <span style="color: #94a3b8; font-size: 11px; text-transform: uppercase; font-weight: bold;">Total Ingresos</span>
                                <div class="stat-val" style="color: #10b981;">+$${String.format("%,.0f", totalIn)}</div>
                            </div>
                        </div>
                        <div class="stat-card-cell">
                            <div class="stat-card">
                                <span style="color: #94a3b8; font-size: 11px; text-transform: uppercase; font-weight: bold;">Total Egresos</span>
                                <div class="stat-val" style="color: #ef4444;">-$${String.format("%,.0f", totalOut)}</div>
                            </div>
                        </div>
                        <div class="stat-card-cell">
                            <div class="stat-card" style="border-color: #00ffcc;">
                                <span style="color: #94a3b8; font-size: 11px; text-transform: uppercase; font-weight: bold;">Balance Neto</span>
                                <div class="stat-val" style="color: $finalColor;">$${String.format("%,.0f", balance)}</div>
                            </div>
                        </div>
                    </div>

                    <table style="width: 100%; border-collapse: collapse; text-align: left; font-size: 13px; margin-top: 15px;">
                        <thead>
                            <tr class="table-header">
                                <th style="padding: 10px;">ID Referencia</th>
                                <th style="padding: 10px;">Concepto / Descripción</th>
                                <th style="padding: 10px;">Monto</th>
                                <th style="padding: 10px;">Fecha y Hora</th>
                            </tr>
                        </thead>
                        <tbody>
                            ${if (rowsBuilder.isBlank()) "<tr><td colspan='4' style='padding: 30px; text-align: center; color: #94a3b8;'>No se encontraron transacciones en el periodo seleccionado.</td></tr>" else rowsBuilder.toString()}
                        </tbody>
                    </table>
                </div>
            </body>
            </html>
        """.trimIndent()
        // Spaces in the label become underscores in the job name. Example: "Esta semana" gives
        // "Reporte_Caja_Esta_semana". Other characters are kept as written.
        printHtml(context, htmlContent, "Reporte_Caja_${rangeLabel.replace(" ", "_")}")
    }
}
