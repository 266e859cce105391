/*
 * Lists members in a RecyclerView as padded TextViews showing each bankName, and tapping a row
 * hands its Member to onClick. setMembers swaps in a whole new list and redraws every row.
 */
package sbppayment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import members.Member

/** A row per bank with its name. */
class MembersAdapter(private val onClick: (Member) -> Unit) : RecyclerView.Adapter<MembersAdapter.Holder>() {
    private var members = emptyList<Member>()

    fun setMembers(members: List<Member>) {
        this.members = members
        notifyDataSetChanged()
    }

    override fun getItemCount() = members.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(TextView(parent.context).apply { setPadding(32, 32, 32, 32) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val member = members[position]
        (holder.itemView as TextView).text = member.bankName
        // Set again on each bind, so a reused holder reports the member it shows now.
        holder.itemView.setOnClickListener { onClick(member) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
