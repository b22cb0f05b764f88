/*
 * Shows the app's fixed user registration and privacy agreement as two text blocks: a heading and
 * a long body. The only method, ini, overrides the base screen's setup hook and runs after
 * super.ini. It sets the inherited title bar text, installs user_agreement_layout, finds the two
 * TextViews and fills them. All wording is hard-coded in local strings, so the text is not
 * localized through resources.
 */
package com.ralralio.wheretopark.ui.otheractivity;

import android.os.Bundle;
import android.widget.TextView;

import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.activity.BaseTitleActivity;

/**
 * 用户注册及使用APP隐私协议
 */
public class UserAgreementActivity extends BaseTitleActivity {
	
	/**
	 * Body view that receives the whole agreement text, built in ini.
	 */
	private TextView content ;
	/**
	 * Heading view above the body; it gets only the agreement name, padded with newlines.
	 */
	private TextView content_title ;
	
	@Override
	public void ini(Bundle savedInstanceState) {
		super.ini(savedInstanceState);
		title.setText(R.string.more_item_4);
		// The layout is set before the two findViewById calls; if either id cannot be found, the
		// result is null and the later setText calls throw NullPointerException.
		setLayoutContentView(R.layout.user_agreement_layout);
		content = (TextView) findViewById(R.id.user_agreement_content);
		content_title = (TextView)findViewById(R.id.user_agreement_title);
		String title = "用户注册及使用APP隐私协议";
		// Paragraph strings start with two tabs as a first-line indent and end with their own
		// newline, so the extra newline added during concatenation leaves one blank line between
		// paragraphs.
		String content1 ="\t\t在此特别提醒您（用户）在注册成为用户之前，请认真阅读本《用户协议》（以下简称“协议”），确保您充分理解本协议中各条款。请您审慎阅读并选择接受或不接受本协议。除非您接受本协议所有条款，否则您无权注册、登录或使用本协议所涉服务。您的注册、登录、使用等行为将视为对本协议的接受，并同意接受本协议各项条款的约束。本协议约定易泊行与用户之间关于“易泊行”软件服务（以下简称“服务”）的权利义务。“用户”是指注册、登录、使用本服务的个人。本协议可由易泊行随时更新，更新后的协议条款一旦公布即代替原来的协议条款，恕不再另行通知，用户可在本APP中查阅最新版协议条款。在修改协议条款后，如果用户不接受修改后的条款，请立即停止使用易泊行提供的服务，用户继续使用易泊行提供的服务将被视为接受修改后的协议。\n";
		String title1 = "一、账号注册";
		String title1_content1 = "\t\t1、用户在使用本服务前需要注册一个“易泊行”账号。“易泊行”账号应当使用手机号码绑定注册，请用户使用尚未与“易泊行”账号绑定的手机号码，以及未被易泊行根据本协议封禁的手机号码注册“易泊行”账号。易泊行可以根据用户需求或产品需要对账号注册和绑定的方式进行变更，而无须事先通知用户。\n";
		String title1_content2 = "\t\t2、用户注册时应当授权易泊行公开及使用其个人信息方可成功注册“易泊行”账号。故用户完成注册即表明用户同意易泊行提取、公开及使用用户的信息。\n";
		String title1_content3 = "\t\t3、鉴于“易泊行”账号的绑定注册方式，您同意易泊行在注册时将允许您的手机号码及手机设备识别码等信息用于注册。\n";
		String title1_content4 = "\t\t4、在用户注册及使用本服务时，易泊行需要搜集能识别用户身份的个人信息以便易泊行可以在必要时联系用户，或为用户提供更好的使用体验。易泊行搜集的信息包括但不限于用户的姓名、地址；易泊行同意对这些信息的使用将受限于第三条用户个人隐私信息保护的约束。\n";
		
		String title2 = "二、用户个人隐私信息保护";
		String title2_content1 = "\t\t1、如果易泊行发现或收到他人举报或投诉用户违反本协议约定的，易泊行有权不经通知随时对相关内容，包括但不限于用户资料、发贴记录进行审查、删除，并视情节轻重对违规账号处以包括但不限于警告 、账号封禁 、设备封禁 、功能封禁 的处罚，且通知用户处理结果。\n";
		String title2_content2 = "\t\t2、因违反用户协议被封禁的用户，可以自行与易泊行联系。其中，被实施功能封禁的用户会在封禁期届满后自动恢复被封禁功能。被封禁用户可提交申诉，易泊行将对申诉进行审查，并自行合理判断决定是否变更处罚措施。\n";
		String title2_content3 = "\t\t3、用户理解并同意，易泊行有权依合理判断对违反有关法律法规或本协议规定的行为进行处罚，对违法违规的任何用户采取适当的法律行动，并依据法律法规保存有关信息向有关部门报告等，用户应承担由此而产生的一切法律责任。\n";
		String title2_content4 = "\t\t4、用户理解并同意，因用户违反本协议约定，导致或产生的任何第三方主张的任何索赔、要求或损失，包括合理的律师费，用户应当赔偿易泊行与合作公司、关联公司，并使之免受损害。\n";
		
		String title3 = "三、用户发布内容规范";
		String title3_content1 = "\t\t1、本条所述内容是指用户使用易泊行的过程中所制作、上载、复制、发布、传播的任何内容，包括但不限于账号头像、名称、用户说明等注册信息及认证资料，或文字、语音、图片、视频、图文等发送、回复或自动回复消息和相关链接页面，以及其他使用账号或本服务所产生的内容。\n";
		String title3_content2 = "\t\t2、用户不得利用“易泊行”账号或本服务制作、上载、复制、发布、传播如下法律、法规和政策禁止的内容：\n\t\t\t\t(1)\u00a0反对宪法所确定的基本原则的；\n\t\t\t\t(2)\u00a0危害国家安全，泄露国家秘密，颠覆国家政权，破坏国家统一的；\n\t\t\t\t(3)\u00a0损害国家荣誉和利益的；\n\t\t\t\t(4)\u00a0煽动民族仇恨、民族歧视，破坏民族团结的；\n\t\t\t\t(5)\u00a0破坏国家宗教政策，宣扬邪教和封建迷信的；\n\t\t\t\t(6)\u00a0散布谣言，扰乱社会秩序，破坏社会稳定的；\n\t\t\t\t(7)\u00a0散布淫秽、色情、赌博、暴力、凶杀、恐怖或者教唆犯罪的；\n\t\t\t\t(8)\u00a0侮辱或者诽谤他人，侵害他人合法权益的；\n\t\t\t\t(9)\u00a0含有法律、行政法规禁止的其他内容的信息。\n";
		String title3_content3 = "\t\t3、用户不得利用“易泊行”账号或本服务制作、上载、复制、发布、传播如下干扰“易泊行”正常运营，以及侵犯其他用户或第三方合法权益的内容：\n\t\t\t\t(1)\u00a0含有任何性或性暗示的；\n\t\t\t\t(2)\u00a0含有辱骂、恐吓、威胁内容的；\n\t\t\t\t(3)\u00a0含有骚扰、垃圾广告、恶意信息、诱骗信息的；\n\t\t\t\t(4)\u00a0涉及他人隐私、个人信息或资料的；\n\t\t\t\t(5)\u00a0侵害他人名誉权、肖像权、知识产权、商业秘密等合法权利的；\n\t\t\t\t(6)\u00a0含有其他干扰本服务正常运营和侵犯其他用户或第三方合法权益内容的信息。\n";
		
		String title4 = "四、使用规则";
		String title4_content1 = "\t\t1、用户在本服务中或通过本服务所传送、发布的任何内容并不反映或代表，也不得被视为反映或代表易泊行的观点、立场或政策，易泊行对此不承担任何责任。\n";
		String title4_content2 = "\t\t2、用户不得利用“易泊行”账号或本服务进行如下行为：\n\t\t\t\t(1)\u00a0提交、发布虚假信息，或盗用他人头像或资料，冒充、利用他人名义的；\n\t\t\t\t(2)\u00a0强制、诱导其他用户关注、点击链接页面或分享信息的；\n\t\t\t\t(3)\u00a0虚构事实、隐瞒真相以误导、欺骗他人的；\n\t\t\t\t(4)\u00a0利用技术手段批量建立虚假账号的；\n\t\t\t\t(5)\u00a0利用“易泊行”账号或本服务从事任何违法犯罪活动的；\n\t\t\t\t(6)\u00a0制作、发布与以上行为相关的方法、工具，或对此类方法、工具进行运营或传播，无论这些行为是否为商业目的；\n\t\t\t\t(7)\u00a0其他违反法律法规规定、侵犯其他用户合法权益、干扰“易泊行”正常运营或易泊行未明示授权的行为。\n";
		String title4_content3 = "\t\t3、用户须对利用“易泊行”账号或本服务传送信息的真实性、合法性、无害性、准确性、有效性等全权负责，与用户所传播的信息相关的任何法律责任由用户自行承担，与易泊行无关。如因此给易泊行或第三方造成损害的，用户应当依法予以赔偿。\n";
		String title4_content4 = "\t\t4、易泊行提供的服务中可能包括广告，用户同意在使用过程中显示易泊行和第三方供应商、合作伙伴提供的广告。除法律法规明确规定外，用户应自行对依该广告信息进行的交易负责，对用户因依该广告信息进行的交易或前述广告商提供的内容而遭受的损失或损害，易泊行不承担任何责任。\n";
		
		String title5 = "五、其他";
		String title5_content1 = "\t\t1、易泊行郑重提醒用户注意本协议中免除易泊行责任和限制用户权利的条款，请用户仔细阅读，自主考虑风险。未成年人应在法定监护人的陪同下阅读本协议。\n";
		String title5_content2 = "\t\t2、本协议的效力、解释及纠纷的解决，适用于中华人民共和国法律。若用户和易泊行之间发生任何纠纷或争议，首先应友好协商解决，协商不成的，用户同意将纠纷或争议提交易泊行住所地有管辖权的人民法院管辖。\n";
		String title5_content3 = "\t\t3、本协议的任何条款无论因何种原因无效或不具可执行性，其余条款仍有效，对双方具有约束力。\n";
		String title5_content4 = "\t\t4、本协议最终解释权归易泊行所有，据易泊行免责条款特此声明：该应用注册及隐私协议与易泊行无关。\n";
		// The heading gets one blank line above and below so it sits apart from the body.
		content_title.setText("\n" + title + "\n");
		// Sections are joined in a fixed order, one to five. Each heading is wrapped as "\n" +
		// heading + "\n", and the first item of a section gets an extra leading "\n". For example,
		// title1_content1's own newline plus the appended "\n" ends that item with a blank line.
		// The last item, title5_content4, has no extra newline, so the body ends with that item's
		// own newline.
		content.setText("\n" + content1 + "\n"
				+ "\n" + title1 + "\n"
				+ "\n" + title1_content1 + "\n"
				+ title1_content2 + "\n"
				+ title1_content3 + "\n"
				+ title1_content4 + "\n"
				+ "\n" + title2 + "\n"
				+ "\n" + title2_content1 + "\n"
				+ title2_content2 + "\n"
				+ title2_content3 + "\n"
				+ title2_content4 + "\n"
				+ "\n" + title3 + "\n"
				+ "\n" + title3_content1 + "\n"
				+ title3_content2 + "\n"
				+ title3_content3 + "\n"
				+ "\n" + title4 + "\n"
				+ "\n" + title4_content1 + "\n"
				+ title4_content2 + "\n"
				+ title4_content3 + "\n"
				+ title4_content4 + "\n"
				+ "\n" + title5 + "\n"
				+ "\n" + title5_content1 + "\n"
				+ title5_content2 + "\n"
				+ title5_content3 + "\n"
				+ title5_content4);
	}

}
