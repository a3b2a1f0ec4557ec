/*
 * Keeps the ApplicationContext in a static field so that code outside Spring injection can look up
 * beans by type.
 */
package dp.kotul.starter.autoconfig

import org.springframework.beans.BeansException
import org.springframework.context.ApplicationContext
import org.springframework.context.ApplicationContextAware
import org.springframework.stereotype.Component

@Component
class SpringContext : ApplicationContextAware {

    @Throws(BeansException::class)
    override fun setApplicationContext(context: ApplicationContext) {
        Companion.context = context
    }

    companion object {
        private var context: ApplicationContext? = null

        fun <T> getBean(beanClass: Class<T>): T {
            // Throws NullPointerException if called before Spring has created this component and
            // set the context.
            return context!!.getBean(beanClass)
        }
    }
}
