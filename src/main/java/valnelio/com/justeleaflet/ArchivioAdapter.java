package valnelio.com.justeleaflet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ArchivioAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ArchivioModel> archivioModelArrayList;

    public ArchivioAdapter(Context context, ArrayList<ArchivioModel> archivioModelArrayList) {
        this.context = context;
        this.archivioModelArrayList = archivioModelArrayList;
    }

    @Override
    public int getCount() {
        return archivioModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return archivioModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_archivio, parent, false);
        }
        ArchivioModel model = archivioModelArrayList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_one)).setText(model.getOne());
        ((TextView) convertView.findViewById(R.id.tv_two)).setText(model.getTwo());
        new ImageDownloadTask(model.getImgURL(), convertView.findViewById(R.id.iv_img)).execute();
        return convertView;
    }
}
