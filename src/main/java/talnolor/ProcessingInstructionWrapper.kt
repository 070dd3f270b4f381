/*
 * Wraps a DOM processing instruction and forwards reads and writes of its data, and reads of its
 * target, to the delegate.
 */
package talnolor

import org.w3c.dom.ProcessingInstruction

class ProcessingInstructionWrapper(
    delegate: ProcessingInstruction,
) : DelegatingWrapper<ProcessingInstruction>(delegate), ProcessingInstruction, DomWrapper {
    override fun getData(): String = delegate.data
    override fun setData(newData: String?) {
        delegate.data = newData
    }

    override fun getTarget(): String = delegate.target
}
